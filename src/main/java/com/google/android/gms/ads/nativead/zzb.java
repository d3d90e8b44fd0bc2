package com.google.android.gms.ads.nativead;

import android.content.Context;

import com.google.android.gms.internal.ads.zzdag;
import com.google.android.gms.internal.ads.zzdey;

import java.util.Collections;

public final class zzb implements zzdey {
    public Object zza;

    public zzb(Object obj) {
        this.zza = obj;
    }

    /**
     * zza is cast to Context, so this call needs an instance built with a Context.
     */
    @Override // com.google.android.gms.internal.ads.zzdey
    public final void zza_4(Object obj) {
        ((zzdag) obj).zzdm((Context) this.zza);
    }

    public zzb() {
        this.zza = Collections.emptyList();
    }
}
