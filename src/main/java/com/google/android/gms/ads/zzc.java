package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzbu;
import com.google.android.gms.ads.internal.client.zzea;
import com.google.android.gms.ads.internal.util.client.zzm;
import com.google.android.gms.ads.internal.util.zzau;
import com.google.android.gms.internal.ads.zzbwj;

public final class zzc implements Runnable {
    public final int $r8$classId;
    public final Object zza;

    @Override // java.lang.Runnable
    public final void run() {
        // classId 0 resumes the ad view's remote delegate; other values call zzs on a zzau task
        // with its own zza.
        switch (this.$r8$classId) {
            case 0:
                Object view = this.zza;
                try {
                    zzea delegate = ((BaseAdView) view).zza;
                    delegate.getClass();
                    try {
                        zzbu remote = delegate.zzj;
                        // remote may be null, and then resume does nothing and returns.
                        if (remote != null) {
                            remote.zzB();
                        }
                        return;
                    } catch (RemoteException e) {
                        zzm.zzl("#007 Could not call remote method.", e);
                        return;
                    }
                } catch (IllegalStateException e2) {
                    zzbwj.zza(((BaseAdView) view).getContext()).zzh("BaseAdView.resume", e2);
                    return;
                }
            default:
                zzau task = (zzau) this.zza;
                task.zzs(task.zza);
                return;
        }
    }

    public zzc(Object obj, int i) {
        this.$r8$classId = i;
        this.zza = obj;
    }
}
