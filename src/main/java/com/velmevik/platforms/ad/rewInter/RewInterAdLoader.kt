/*
 * Runs the RewInter state machine through a StateFlow. load moves the state to Loading, and the
 * SDK callback then moves it to Loaded or NotLoaded. show drops a Loaded state back to NotLoaded
 * and preloads the next ad once the shown one closes. Observers read rewInter, and the Loaded
 * value they receive is also the handle they use to show the ad.
 */
package com.velmevik.platforms.ad.rewInter

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

/**
 * Loads the rewarded interstitial ad and exposes it as rewInter.
 */
class RewInterAdLoader(
    private val appContext: Context,
) {
    private val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"

    /**
     * Starts as NotLoaded, and only this class writes to it.
     */
    private val _rewInter = MutableStateFlow<RewInter>(RewInter.NotLoaded)
    val rewInter: StateFlow<RewInter> = _rewInter.asStateFlow()

    fun load() {
        // Only a request in flight blocks the call. Calling load while the state is Loaded
        // replaces the ready ad: the state goes Loaded, then Loading, then the new result.
        if (_rewInter.value == RewInter.Loading) return
        Timber.d("RewInterAdLoader-TAG, load()")
        _rewInter.value = RewInter.Loading
        RewardedInterstitialAd.load(
            appContext,
            AD_UNIT_ID,
            AdRequest.Builder().build(),
            object : RewardedInterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedInterstitialAd) {
                    // The Loaded state carries this loader, so its show call comes back to show
                    // below.
                    _rewInter.value = RewInter.Loaded(this@RewInterAdLoader, ad)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Timber.w("RewInterAdLoader-TAG, load() onAdFailedToLoad ${loadAdError.message}")
                    // A failure returns the state to NotLoaded, so a later loadIfNeed call
                    // retries.
                    _rewInter.value = RewInter.NotLoaded
                }
            }
        )
    }

    /**
     * Loads only when nothing is loaded or loading.
     */
    fun loadIfNeed() {
        // Used by the show callbacks, so a reload after an ad closes neither restarts a request
        // already running nor replaces a ready ad.
        if (_rewInter.value == RewInter.NotLoaded) load()
    }

    /**
     * Reached through RewInter.Loaded.show. Because of the identity check, a stale Loaded handle
     * that is no longer in the flow still shows its ad but leaves the current state unchanged.
     */
    internal fun show(loaded: RewInter.Loaded, activity: Activity, onRewarded: () -> Unit) {
        // A shown ad is used up: the state drops back and the next ad is loaded after it closes.
        if (_rewInter.value === loaded) _rewInter.value = RewInter.NotLoaded
        // Both closing and failing to show call loadIfNeed, which loads only if the state is still
        // NotLoaded at that point.
        loaded.ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                loadIfNeed()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Timber.w("RewInterAdLoader-TAG, show() ${adError.message}")
                loadIfNeed()
            }
        }
        // The reward item the SDK passes is ignored; only the fact that a reward was earned
        // reaches onRewarded.
        loaded.ad.show(activity) { onRewarded() }
    }
}
