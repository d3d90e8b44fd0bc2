/*
 * Sets up ads, analytics and billing at app startup by passing work to injected collaborators. Ad
 * setup launches Mobile Ads SDK initialization once and then caches an app-open ad. Billing setup
 * configures RevenueCat, registers a listener for customer info updates, and then loads
 * subscription offerings.
 */
package com.velmevik.platforms.initialization

import android.app.Application
import android.content.Context
import com.velmevik.platforms.ad.init.AdInitializer
import com.velmevik.platforms.analytics.log.AnalyticsManager
import com.velmevik.platforms.premium.abstractions.PremiumStatusProvider
import com.velmevik.platforms.premium.revenueCat.BillingInitializer
import com.velmevik.platforms.premium.subscription.Subscriber
import com.velmevik.stonestwo.MainActivity
import com.google.android.gms.ads.MobileAds
import com.revenuecat.purchases.LogLevel
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import timber.log.Timber

class AndroidPlatformsInitializer(
    val billingInitializer: BillingInitializer,
    val premiumStatusProvider: PremiumStatusProvider,
    val adInitializer: AdInitializer,
    val analyticsManager: AnalyticsManager,
    val subscriber: Subscriber,
) : PlatformsInitializer {

    /**
     * Starts loading both the interstitial ad and the rewarded interstitial ad; only the first
     * loader receives the activity.
     */
    override fun cacheInterAd(context: MainActivity) {
        adInitializer.apply {
            interstitialAd.load(context)
            rewInterAdLoader.load()
        }
    }

    /**
     * The result comes asynchronously through the callback from the premium status provider, not
     * as a return value.
     */
    override fun defineInitialPremiumStatus(onDefinedIsPremium: (Boolean) -> Unit) {
        premiumStatusProvider.defineInitialPremiumStatus(onDefinedIsPremium)
    }

    /**
     * SDK initialization is launched first and is not awaited; onCacheDone is passed straight to
     * the app-open ad repository.
     */
    override fun initAd(context: MainActivity, onCacheDone: () -> Unit) {
        launchAdInitialization(context)
        adInitializer.appOpenAdRepository.cache(onCacheDone)
    }

    // Initializes the Mobile Ads SDK only once per AdInitializer instance.
    private fun launchAdInitialization(context: MainActivity){
        if (!adInitializer.isAdInitializeLaunched) {
            Timber.d("AdInitializeLaunched")
            // The flag is set before initialize is called, so a later call returns early even
            // while the first initialization is still running.
            adInitializer.isAdInitializeLaunched = true
            MobileAds.initialize(context) { }
        } else {
            Timber.d("AdInitialize already Launched. Reinitialization is not required!")
        }
    }

    override fun initAnalytics(applicationContext: Application) {
        analyticsManager.init(applicationContext)
    }

    override fun initBilling(context: Context) {
        Timber.d("BillingInitializer-TAG, initBilling()")
        Purchases.logLevel = LogLevel.DEBUG
        // RevenueCat's sharedInstance is only available after configure, so this call must come
        // before the block below.
        Purchases.configure(PurchasesConfiguration.Builder(context, "REVENUECAT_API_KEY_PLACEHOLDER").build())
        Purchases.sharedInstance.apply {
            // The provider held by billingInitializer receives customer info updates from
            // RevenueCat.
            updatedCustomerInfoListener = billingInitializer.revenueCatPremiumStatusProvider
            collectDeviceIdentifiers()
        }
        // Offerings are requested only after Purchases is configured.
        subscriber.loadOfferings()
    }

}
