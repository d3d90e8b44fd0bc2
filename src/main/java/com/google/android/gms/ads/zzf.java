package com.google.android.gms.ads;

import com.google.android.gms.internal.ads.zzbwj;

public final class zzf implements Runnable {
    public final BaseAdView zza;
    public final AdRequest zzb;

    public zzf(BaseAdView adView, AdRequest adRequest) {
        this.zza = adView;
        this.zzb = adRequest;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BaseAdView adView = this.zza;
        AdRequest adRequest = this.zzb;
        // An IllegalStateException from the delegate is reported under the "BaseAdView.loadAd" tag
        // instead of escaping run().
        try {
            adView.zza.zzm(adRequest.zza);
        } catch (IllegalStateException e) {
            zzbwj.zza(adView.getContext()).zzh("BaseAdView.loadAd", e);
        }
    }
}
