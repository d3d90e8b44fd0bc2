/*
 * Defines the startup contract for ad caching, initial premium status (returned through a
 * callback), ad initialization with a cache-done callback, analytics and billing.
 */
package com.velmevik.platforms.initialization

import android.app.Application
import android.content.Context
import com.velmevik.stonestwo.MainActivity

interface PlatformsInitializer {
    fun cacheInterAd(context: MainActivity)

    fun defineInitialPremiumStatus(onDefinedIsPremium: (Boolean) -> Unit)

    fun initAd(context: MainActivity, onCacheDone: () -> Unit)

    fun initAnalytics(applicationContext: Application)

    fun initBilling(context: Context)

}
