/*
 * Decides when to load, keep or show an app open ad, and sends both cache() and
 * showWhenAvailable() through loadAndPerformAction. A show request is remembered in
 * performOnLoadDoneAction, so a load that is already running, or one that finishes as a cache
 * load, hands its ad to the player. The loader's isLoadingAd flag keeps requests to one at a time,
 * and cachedAppOpenAd holds one ready ad. Analytics events carry counter, which is the number of
 * not-ready and failed attempts since the last ad was shown.
 */
package com.velmevik.platforms.ad.appOpen.deferred

import com.velmevik.platforms.ad.appOpen.AppOpenAdRepository
import com.velmevik.platforms.analytics.log.AnalyticsManagerImpl
import com.velmevik.platforms.premium.abstractions.PremiumStatusProvider
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

import timber.log.Timber

class AppOpenAdRepositoryImpl(
    val appOpenAdLoader: AppOpenAdLoader,
    val appOpenAdPlayer: AppOpenAdPlayerImpl,
    val premiumStatusProvider: PremiumStatusProvider,
    val allAnalyticsLogger: AnalyticsManagerImpl,
) : AppOpenAdRepository {
    /**
     * Reset to 0 once an ad goes to the player. For example, a show with nothing cached logs
     * not_ready with 1, the failed load then logs error with 2, and a next ad found cached logs
     * view with 2.
     */
    private var counter = 0
    private var cachedAppOpenAd: AppOpenAd? = null
    /**
     * Only ever null or Show. A pending Show makes later cache calls return at once.
     */
    private var performOnLoadDoneAction: OnLoadDoneAction? = null

    override fun cache(onCacheDone: () -> Unit) {
        Timber.d("AppOpenAdRepositoryImpl-TAG, cache()")
        loadAndPerformAction(OnLoadDoneAction.Cache, onCacheDone)
    }
    private fun loadAndPerformAction(onLoadDoneAction: OnLoadDoneAction, onCacheDone: (() -> Unit)?) {
        Timber.d("AppOpenAdRepositoryImpl-TAG, loadAndPerformAction()\nonLoadDoneAction: $onLoadDoneAction")
        if (onLoadDoneAction == OnLoadDoneAction.Show) {
            performOnLoadDoneAction = onLoadDoneAction
        }
        if (onLoadDoneAction == OnLoadDoneAction.Cache && performOnLoadDoneAction == OnLoadDoneAction.Show) {
            onCacheDone?.invoke()
            return
        }
        // Premium users get no load and no show, only the callback.
        if (premiumStatusProvider.isPremium) {
            onCacheDone?.invoke()
            return
        }
        // A load is already in flight, and its result serves any pending Show, so no second
        // request starts.
        if (appOpenAdLoader.isLoadingAd) {
            trackAdNotReadyIfNeedToShow(onLoadDoneAction)
            onCacheDone?.invoke()
            return
        }
        // The cache is cleared before use, so one ad is never handed out twice.
        cachedAppOpenAd?.let {
            Timber.d("AppOpenAdRepositoryImpl-TAG, loadAndPerformAction()\nHave cache. Will use it.")
            cachedAppOpenAd = null
            onAdObtained(it, onLoadDoneAction, onCacheDone)
            return
        }
        trackAdNotReadyIfNeedToShow(onLoadDoneAction)
        Timber.d("AppOpenAdRepositoryImpl-TAG, loadAndPerformAction()\nHave no cache. Loading...")

        val onSuccess = { ad: AppOpenAd ->
            Timber.i("AppOpenAdRepositoryImpl-TAG, loadAndPerformAction()\nAd was loaded.")
            onAdObtained(ad, onLoadDoneAction, onCacheDone)
        }

        // Clearing the pending Show means a failed load leaves nothing to be shown automatically
        // later.
        val onFail: (LoadAdError) -> Unit = { e: LoadAdError ->
            Timber.w("AppOpenAdRepositoryImpl-TAG, loadAndPerformAction()\nAd Failed to load ${e.message}")
            counter++
            allAnalyticsLogger.log("appopen_error", mapOf("attempts" to counter))
            performOnLoadDoneAction = null
            onCacheDone?.invoke()
        }
        appOpenAdLoader.load(onSuccess, onFail)
    }

    private fun trackAdNotReadyIfNeedToShow(onLoadDoneAction: OnLoadDoneAction) {
        Timber.d("AppOpenAdRepositoryImpl-TAG, trackAdNotReadyIfNeedToShow()\nonLoadDoneAction: $onLoadDoneAction")
        if (onLoadDoneAction == OnLoadDoneAction.Show) {
            counter++
            allAnalyticsLogger.log("appopen_not_ready", mapOf("attempts" to counter))
        }
    }

    private fun onAdObtained(ad: AppOpenAd, onLoadDoneAction: OnLoadDoneAction, onCacheDone: (() -> Unit)?) {
        when (onLoadDoneAction) {
            OnLoadDoneAction.Cache -> {
                Timber.d("AppOpenAdRepositoryImpl-TAG, onAdObtained() Cached")
                cachedAppOpenAd = ad
                // A Show arrived while this load ran. Re-entering with Show finds the ad just
                // cached and shows it.
                performOnLoadDoneAction?.let {
                    if (it == OnLoadDoneAction.Show) {
                        loadAndPerformAction(it, null)
                    }
                }
                onCacheDone?.invoke()
            }

            OnLoadDoneAction.Show -> {
                Timber.d("AppOpenAdRepositoryImpl-TAG, onAdObtained() Provide to player")
                // Both end states start a cache load, so the next request can find a ready ad.
                val onDismissed = {
                    loadAndPerformAction(OnLoadDoneAction.Cache, null)
                }
                val onFailed = {
                    counter++
                    allAnalyticsLogger.log("appopen_error", mapOf("attempts" to counter))
                    loadAndPerformAction(OnLoadDoneAction.Cache, null)
                }
                // Captured before counter is reset below, so the view event reports the attempts
                // made before this show.
                val attempts = counter
                val onAdShowed = {
                    allAnalyticsLogger.log("appopen_view", mapOf("attempts" to attempts))
                }
                appOpenAdPlayer.show(ad, onAdShowed, onDismissed, onFailed)
                counter = 0
                performOnLoadDoneAction = null
            }

            else -> {}
        }

    }

    override fun showWhenAvailable(deferredAppOpenSpot: DeferredAppOpenSpot) {
        Timber.d("AppOpenAdRepositoryImpl-TAG, showWhenAvailable()\ndeferredAppOpenSpot $deferredAppOpenSpot")
        allAnalyticsLogger.log("appopen_request")
        loadAndPerformAction(OnLoadDoneAction.Show, null)
    }
}
