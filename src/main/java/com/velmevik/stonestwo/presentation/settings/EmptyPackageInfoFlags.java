/*
 * Wraps PackageInfoFlags.of(0L) in a static factory, so any caller gets flags for a plain
 * package-info query in a single call.
 */
package com.velmevik.stonestwo.presentation.settings;

import android.content.pm.PackageManager;

public final class EmptyPackageInfoFlags {
    /**
     * Zero asks for no optional PackageInfo fields.
     */
    public static PackageManager.PackageInfoFlags create() {
        return PackageManager.PackageInfoFlags.of(0L);
    }
}
