/*
 * Wraps a loaded app open ad as the value the player publishes to observers.
 */
package com.velmevik.platforms.ad.appOpen.deferred

import com.google.android.gms.ads.appopen.AppOpenAd

class ShowableAppOpenAdd(
    val appOpenAd: AppOpenAd,
)
