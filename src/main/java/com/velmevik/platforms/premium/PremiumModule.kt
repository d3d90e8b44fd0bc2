/*
 * Koin bindings for premium and billing objects, all centred on one shared
 * PremiumStatusProviderImpl.
 */
package com.velmevik.platforms.premium

import com.velmevik.platforms.analytics.log.AnalyticsManagerImpl
import com.velmevik.platforms.premium.abstractions.PremiumStatusProvider
import com.velmevik.platforms.premium.revenueCat.BillingInitializer
import com.velmevik.platforms.premium.revenueCat.PremiumStatusProviderImpl
import com.velmevik.platforms.premium.subscription.InAppSubscriptionVM
import com.velmevik.platforms.premium.subscription.Subscriber
import com.revenuecat.purchases.interfaces.UpdatedCustomerInfoListener
import org.koin.dsl.binds
import org.koin.dsl.module

val premiumModule = module {

    // Each injection creates a new BillingInitializer, but every one wraps the same singleton
    // provider.
    factory { BillingInitializer(get<PremiumStatusProviderImpl>()) }

    // One instance serves as both PremiumStatusProvider and RevenueCat's
    // UpdatedCustomerInfoListener, so the updates it receives and the status it reports share one
    // state.
    single { PremiumStatusProviderImpl() } binds arrayOf(
        PremiumStatusProvider::class,
        UpdatedCustomerInfoListener::class,
    )

    factory { InAppSubscriptionVM(get()) }
    // The bare get() for premiumStatusProvider resolves to the singleton above through its
    // PremiumStatusProvider binding.
    single { Subscriber(appContext = get(), allAnalyticsLogger = get<AnalyticsManagerImpl>(), premiumStatusProvider = get()) }
}
