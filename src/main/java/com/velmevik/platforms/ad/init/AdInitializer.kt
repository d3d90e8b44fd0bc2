/*
 * A plain holder whose constructor takes the app-open repository and the interstitial and rewarded
 * interstitial loaders, and exposes them unchanged.
 */
package com.velmevik.platforms.ad.init

import com.velmevik.platforms.ad.appOpen.AppOpenAdRepository
import com.velmevik.platforms.ad.inter.InterstitialAd
import com.velmevik.platforms.ad.rewInter.RewInterAdLoader

/**
 * Holds the ad parts that AndroidPlatformsInitializer starts, and whether the ads SDK
 * initialization has been launched.
 */
class AdInitializer(
    val appOpenAdRepository: AppOpenAdRepository,
    val interstitialAd: InterstitialAd,
    val rewInterAdLoader: RewInterAdLoader,
) {
    /**
     * Starts false and is changed only from outside this class; it has no synchronization.
     */
    var isAdInitializeLaunched = false
}
