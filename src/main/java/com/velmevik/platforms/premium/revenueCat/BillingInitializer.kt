package com.velmevik.platforms.premium.revenueCat

/**
 * Takes the concrete type, which is also an UpdatedCustomerInfoListener.
 */
class BillingInitializer(
    val revenueCatPremiumStatusProvider: PremiumStatusProviderImpl, // Emitting isPremium change in real time
)
