/*
 * Contract for caching an app-open ad and showing one for a deferred spot.
 */
package com.velmevik.platforms.ad.appOpen

import com.velmevik.platforms.ad.appOpen.deferred.DeferredAppOpenSpot

interface AppOpenAdRepository {
    fun cache(onLoaded: () -> Unit)

    fun showWhenAvailable(spotContext: DeferredAppOpenSpot)
}
