/*
 * Tracks premium status from RevenueCat customer info, counting any active entitlement as premium.
 * An initial lookup hands its result to a callback and then raises a completion flag.
 * Customer-info updates write straight into the shared premium state flow, and the getters, the
 * free flag and the free flow are all read from that flow.
 */
package com.velmevik.platforms.premium.revenueCat

import com.velmevik.platforms.premium.abstractions.PremiumStatusProvider
import com.revenuecat.purchases.CacheFetchPolicy
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getCustomerInfoWith
import com.revenuecat.purchases.interfaces.UpdatedCustomerInfoListener

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map

import timber.log.Timber

class PremiumStatusProviderImpl : PremiumStatusProvider, UpdatedCustomerInfoListener {
    /** Becomes true once defineInitialPremiumStatus() has received a result */
    private val _initialPremiumStatusDefined= MutableStateFlow(false)
    /** Becomes true once defineInitialPremiumStatus() has received a result */
    override val initialPremiumStatusDefined: StateFlow<Boolean> = _initialPremiumStatusDefined.asStateFlow()

    @Suppress("PrivatePropertyName")
    private val isPremiumMSF = MutableStateFlow(_initialPremiumStatusDefined.value)
    override val isPremiumSF: StateFlow<Boolean> = isPremiumMSF

    /**
     * Does not write isPremiumMSF itself; the caller decides what to do with the result, for
     * example by calling setIsPremium. The callback runs before the completion flag flips, so
     * observers of initialPremiumStatusDefined see true only after the callback returns. On error
     * the user is reported as free.
     */
    override fun defineInitialPremiumStatus(onDefinedIsPremium: (Boolean) -> Unit) {
        Purchases.sharedInstance.getCustomerInfoWith(
            fetchPolicy = CacheFetchPolicy.CACHED_OR_FETCHED,
            onError = {
                Timber.d("PremiumStatusProviderImpl-TAG, defineInitialPremiumStatus() onError" + "\n" +
                        "Purchase define Error. Set that user is free." + it.message)
                onDefinedIsPremium(false)
                _initialPremiumStatusDefined.value = true
            },
            onSuccess = { customerInfo ->
                Timber.d("PremiumStatusProviderImpl-TAG, defineInitialPremiumStatus() onSuccess" + "\n" +
                        "Purchase defined. " + customerInfo)

                /* The 'entitlements.active' property contains the IDs of all active entitlements for the user
                that is, any successfully purchased entitlements that have not expired.*/
                val isActive = customerInfo.entitlements.active.isNotEmpty()

                onDefinedIsPremium(isActive)
                _initialPremiumStatusDefined.value = true
            }
        )
    }

    override val isPremium: Boolean
        get() = isPremiumSF.value
    override val isFree: Boolean
        get() = !isPremium
    override fun setIsPremium(value: Boolean) {
        isPremiumMSF.value = value
    }
    /**
     * Mapped from the state flow, so it yields values only while collected; for example, it gives
     * true when isPremiumSF holds false.
     */
    override val isFreeFlow: Flow<Boolean> = isPremiumSF.map { !it }

    /**
     * Overwrites any value set earlier through setIsPremium, and an update with no active
     * entitlements sets the state back to false.
     */
    override fun onReceived(customerInfo: CustomerInfo) {
        val isPremium = customerInfo.entitlements.active.isNotEmpty()
        Timber.i("PremiumStatusProviderImpl-TAG, onReceived()" + "\n" +
                "customerInfo: " + customerInfo + "\n" +
                "isPremium: " + isPremium
        )
        isPremiumMSF.value = isPremium
    }
}
