package com.google.android.gms.ads.nativead;

import android.content.Context;

import com.google.android.gms.ads.internal.util.client.zzm;
import com.google.android.gms.internal.ads.zzczy;
import com.google.android.gms.internal.ads.zzdag;
import com.google.android.gms.internal.ads.zzdey;
import com.google.android.gms.internal.ads.zzdjo;
import com.google.android.gms.internal.ads.zzdjp;
import com.google.android.gms.internal.ads.zzeho;
import com.google.android.gms.internal.ads.zzfhv;
import com.google.android.gms.internal.ads.zzfim;
import com.google.android.gms.internal.ads.zzfky;
import com.google.android.gms.internal.ads.zzfln;
import com.google.android.gms.internal.ads.zzflu;

public final class zzc implements zzdey, zzdjp {
    public final int $r8$classId;
    public final Object zza;

    @Override // com.google.android.gms.internal.ads.zzdjp
    public final void zza(boolean enabled, Context context, zzczy callback) throws zzdjo {
        zzeho owner = (zzeho) this.zza;
        try {
            zzfim engine = (zzfim) owner.zzb;
            engine.zzv(enabled);
            // owner.zzb is read again after zzv, so zzL runs on whatever zzb holds then.
            zzfim current = (zzfim) owner.zzb;
            current.getClass();
            try {
                current.zza.zzL();
            } catch (Throwable th) {
                throw new zzfhv(th);
            }
        } catch (zzfhv e) {
            zzm.zzm(5);
            throw new zzdjo(e.getCause());
        }
    }

    @Override // com.google.android.gms.internal.ads.zzdey
    public final void zza_4(Object obj) {
        // classId 1 treats zza as a Context; every other value treats it as a zzfky pair.
        switch (this.$r8$classId) {
            case 1:
                ((zzdag) obj).zzdj((Context) this.zza);
                return;
            default:
                zzfky pair = (zzfky) this.zza;
                ((zzflu) obj).zzd((zzfln) pair.zza, pair.zzb);
                return;
        }
    }

    public zzc(Object obj, int i) {
        this.$r8$classId = i;
        this.zza = obj;
    }
}
