/*
 * Keeps at most one preloaded interstitial in memory and checks the premium flag before both
 * loading and showing. The two fields form a small state: a request in flight, an ad cached, or
 * idle. load fills cachedAd asynchronously. showIfAvailable takes the cached ad out, shows it and
 * starts the next load once the ad closes or fails to show; when nothing is cached it only starts
 * a load.
 */
package com.velmevik.platforms.ad.inter

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.velmevik.platforms.premium.abstractions.PremiumStatusProvider
import timber.log.Timber

/**
 * Loads one interstitial ad ahead and shows it to free users; after it is shown (or fails to
 * show) the next one is loaded.
 */
class InterstitialAd(
    private val premiumStatusProvider: PremiumStatusProvider,
) {
    private val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"
    /**
     * Non-null only between a successful load and the next show; while it is set, load returns
     * early.
     */
    private var cachedAd: com.google.android.gms.ads.interstitial.InterstitialAd? = null
    /**
     * Set before the request and cleared in both callbacks, so load calls made during a request
     * return early.
     */
    private var isLoadingAd = false

    fun load(context: Context) {
        // Any one of three guards makes the call a no-op: a request already running, an ad already
        // cached, or a premium user.
        if (isLoadingAd || cachedAd != null || premiumStatusProvider.isPremium) return
        Timber.d("InterstitialAd-TAG, load()")
        isLoadingAd = true
        com.google.android.gms.ads.interstitial.InterstitialAd.load(
            context,
            AD_UNIT_ID,
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: com.google.android.gms.ads.interstitial.InterstitialAd) {
                    isLoadingAd = false
                    cachedAd = ad
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Timber.w("InterstitialAd-TAG, load() onAdFailedToLoad ${loadAdError.message}")
                    // cachedAd stays null, so the next load or showIfAvailable call tries again.
                    isLoadingAd = false
                }
            }
        )
    }

    fun showIfAvailable(activity: Activity) {
        if (premiumStatusProvider.isPremium) return
        val ad = cachedAd
        // With no ad nothing is shown this time, but a load starts so that a later call can show
        // one.
        if (ad == null) {
            Timber.d("InterstitialAd-TAG, showIfAvailable() not ready")
            load(activity)
            return
        }
        // Cleared before showing, so showIfAvailable can never return this ad object again and
        // load is no longer blocked by it.
        cachedAd = null
        // The callback is set before show, so both dismissal and a failure to show start the next
        // preload, with the activity as context.
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                load(activity)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Timber.w("InterstitialAd-TAG, showIfAvailable() ${adError.message}")
                load(activity)
            }
        }
        ad.show(activity)
    }
}
