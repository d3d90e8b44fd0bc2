package com.velmevik.stonestwo.presentation.settings;

import android.content.pm.PackageManager;

public final /* synthetic */ class Support$$ExternalSyntheticApiModelOutline0 {
    /**
     * Zero asks for no optional PackageInfo fields.
     */
    public static /* synthetic */ PackageManager.PackageInfoFlags m() {
        return PackageManager.PackageInfoFlags.of(0L);
    }
}
