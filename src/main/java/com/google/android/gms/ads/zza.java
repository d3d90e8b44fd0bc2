package com.google.android.gms.ads;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzbn;
import com.google.android.gms.ads.internal.client.zzdx;
import com.google.android.gms.ads.internal.client.zzp;
import com.google.android.gms.ads.internal.util.client.zzm;
import com.google.android.gms.ads.internal.util.zzau;
import com.google.android.gms.ads.internal.util.zzay;
import com.google.android.gms.ads.internal.zzu;
import com.google.android.gms.internal.ads.zzgge;

import java.util.concurrent.Executor;

public final class zza implements Runnable {
    public final int $r8$classId;
    public final Object zza;
    public final Object zzb;

    @Override // java.lang.Runnable
    public final void run() {
        // classId 0 sends an ad request through the loader; any other value checks a zzau task and
        // may schedule it.
        switch (this.$r8$classId) {
            case 0:
                AdLoader loader = (AdLoader) this.zza;
                zzdx request = (zzdx) this.zzb;
                try {
                    zzbn service = loader.zzc;
                    zzp requestMapper = loader.zza;
                    Context context = loader.zzb_2;
                    // getClass() only forces a NullPointerException on a null mapper before the
                    // request is converted.
                    requestMapper.getClass();
                    service.zzg(zzp.zza(context, request));
                } catch (RemoteException e) {
                    zzm.zzm(6);
                }
                break;
            default:
                zzau task = (zzau) this.zza;
                Executor executor = (zzgge) this.zzb;
                task.getClass();
                zzay checker = zzu.zza.zzn;
                // If the check fails, the task's three values go to zzd on the same checker;
                // otherwise the task runs on the executor.
                if (!checker.zzj(task.zza, task.zzd, task.zze_2)) {
                    zzu.zza.zzn.zzd(task.zza, task.zzd, task.zze_2);
                    break;
                } else {
                    executor.execute(new zzc(task, 1));
                    break;
                }
        }
    }

    /**
     * The target is stored in zza and the argument in zzb, whatever classId selects.
     */
    public zza(Object target, int classId, Object argument) {
        this.$r8$classId = classId;
        this.zza = target;
        this.zzb = argument;
    }
}
