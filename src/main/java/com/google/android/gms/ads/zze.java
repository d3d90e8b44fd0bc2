package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzbu;
import com.google.android.gms.ads.internal.client.zzea;
import com.google.android.gms.ads.internal.util.client.zzm;
import com.google.android.gms.internal.ads.zzbwj;
import com.google.android.gms.measurement.internal.zzhj;
import com.google.android.gms.measurement.internal.zziv;
import com.google.android.gms.measurement.internal.zznp;

public final class zze implements Runnable {
    public final int $r8$classId;
    public final Object zza;

    @Override // java.lang.Runnable
    public final void run() {
        // classId 0 pauses the ad view's remote delegate; other values register a trigger through
        // a zzhj service.
        switch (this.$r8$classId) {
            case 0:
                Object view = this.zza;
                try {
                    zzea delegate = ((BaseAdView) view).zza;
                    delegate.getClass();
                    try {
                        zzbu remote = delegate.zzj;
                        // A null remote makes pause a no-op.
                        if (remote != null) {
                            remote.zzz();
                            return;
                        }
                        return;
                    } catch (RemoteException e) {
                        zzm.zzl("#007 Could not call remote method.", e);
                        return;
                    }
                } catch (IllegalStateException e2) {
                    zzbwj.zza(((BaseAdView) view).getContext()).zzh("BaseAdView.pause", e2);
                    return;
                }
            default:
                zzhj service = (zzhj) this.zza;
                zznp checker = service.zzn;
                zzhj.zza(checker);
                // Eligibility is checked before any thread starts; an ineligible app only logs a
                // message and returns.
                if (!checker.zzw()) {
                    zzhj.zza$1(service.zzk);
                    service.zzk.zzg.zza("registerTrigger called but app not eligible");
                    return;
                }
                zziv worker = service.zzr;
                zzhj.zza(worker);
                // Runs the trigger registration on its own background thread
                new Thread(new zzd(worker, 1)).start();
                return;
        }
    }

    public zze(Object obj, int i) {
        this.$r8$classId = i;
        this.zza = obj;
    }
}
