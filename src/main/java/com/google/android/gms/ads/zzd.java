package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzbu;
import com.google.android.gms.ads.internal.client.zzea;
import com.google.android.gms.ads.internal.util.client.zzm;
import com.google.android.gms.internal.ads.zzbwj;
import com.google.android.gms.measurement.internal.zziv;

public final class zzd implements Runnable {
    public final int $r8$classId;
    public final Object zza;

    @Override // java.lang.Runnable
    public final void run() {
        // classId 0 destroys the ad view's remote delegate; other values call zzao on a zziv, as
        // zze's thread does.
        switch (this.$r8$classId) {
            case 0:
                try {
                    zzea delegate = ((BaseAdView) this.zza).zza;
                    delegate.getClass();
                    try {
                        zzbu remote = delegate.zzj;
                        // A null remote makes destroy a no-op.
                        if (remote != null) {
                            remote.zzx();
                            return;
                        }
                        return;
                    } catch (RemoteException e) {
                        zzm.zzl("#007 Could not call remote method.", e);
                        return;
                    }
                } catch (IllegalStateException e2) {
                    zzbwj.zza(((BaseAdView) this.zza).getContext()).zzh("BaseAdView.destroy", e2);
                    return;
                }
            default:
                ((zziv) this.zza).zzao();
                return;
        }
    }

    public zzd(Object obj, int i) {
        this.$r8$classId = i;
        this.zza = obj;
    }
}
