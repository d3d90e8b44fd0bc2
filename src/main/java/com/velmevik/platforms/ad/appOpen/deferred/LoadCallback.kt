/*
 * Adapts the SDK load callback to the repository's lambdas and clears the loader's in-flight flag
 * before either lambda runs.
 */
package com.velmevik.platforms.ad.appOpen.deferred

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

class LoadCallback(
    private val loader: AppOpenAdLoader,
    private val onSuccess: (AppOpenAd) -> Unit,
    private val onFail: (LoadAdError) -> Unit,
) : AppOpenAd.AppOpenAdLoadCallback() {
    /**
     * Called when an app open ad has failed to load.
     *
     * @param loadAdError the error.
     */
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        loader.isLoadingAd = false
        onFail(loadAdError)
    }

    /**
     * Called when an app open ad has loaded.
     *
     * @param ad the loaded app open ad.
     */
    override fun onAdLoaded(ad: AppOpenAd) {
        // This is cleared first because onSuccess can re-enter loadAndPerformAction with a pending
        // Show. That call would otherwise stop at the isLoadingAd check.
        loader.isLoadingAd = false
        onSuccess(ad)
    }
}
