/*
 * Wraps the RevenueCat Purchases singleton to load offerings, buy the three-day-trial package and
 * restore purchases, publishing prices and a UISubscriptionState through StateFlows. Call
 * loadOfferings before purchase, because purchase buys the package that loadOfferings stores in
 * subPackage3DayTrial. Purchase and restore results both pass through onCustomerInfoUpdated, which
 * sets the premium flag and the final state. Failures and cancellations are logged to the
 * analytics manager and mapped to SubError or UserCancelled, and loadOfferingsIfNeed reloads from
 * either state.
 */
package com.velmevik.platforms.premium.subscription

import android.app.Activity
import android.content.Context
import com.velmevik.platforms.analytics.log.AnalyticsManagerImpl
import com.velmevik.platforms.premium.abstractions.PremiumStatusProvider
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.purchaseWith
import com.revenuecat.purchases.restorePurchasesWith
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

class Subscriber(
    appContext: Context,
    val allAnalyticsLogger: AnalyticsManagerImpl,
    val premiumStatusProvider: PremiumStatusProvider
) {
    /**
     * Set only by a successful loadOfferings and stays null if the offering is absent, in which
     * case purchase fails before contacting the store.
     */
    var subPackage3DayTrial: Package? = null


    /**
     * The initial text is shown until loadOfferings writes the product's formatted price.
     */
    private val _priceWeeklyOffer3DaysTrial = MutableStateFlow("$8,99")
    val priceWeeklyOffer3DaysTrial = _priceWeeklyOffer3DaysTrial.asStateFlow()

    /**
     * Public and mutable, unlike the trial price flow, and loadOfferings writes the full weekly
     * price of the special week offer here.
     */
    val _weeklyPriceOfferFirstWeek = MutableStateFlow("$8,99")

    /**
     * Gets the price of the first pricing phase of that offer, or "$0" when the product has no
     * default option or no phases.
     */
    val _firstWeekPriceOfferFirstWeek = MutableStateFlow("$0")


    /* UI subscribe state */
    private val _uiSubscriptionState =
        MutableStateFlow<UISubscriptionState>(UISubscriptionState.ProductsNotLoaded)
    val uiSubscriptionState = _uiSubscriptionState.asStateFlow()


    /* Premium flag and UI state follow the active entitlements */
    private fun onCustomerInfoUpdated(customerInfo: CustomerInfo) {
        // Any active entitlement counts as premium, and entitlement identifiers are not checked.
        val isPremium = customerInfo.entitlements.active.isNotEmpty()
        Timber.d("Subscriber-TAG, onCustomerInfoUpdated() isPremium: $isPremium")
        premiumStatusProvider.setIsPremium(isPremium)
        // This overwrites Purchasing, so the end of a purchase or restore shows up here.
        _uiSubscriptionState.value =
            if (isPremium) UISubscriptionState.SubscribedSuccess
            else UISubscriptionState.ReadyToPurchase
    }


    fun loadOfferings() {
        Timber.i("Subscriber-TAG, loadOfferings()")
        try {
            // Set before the request, so loadOfferingsIfNeed does not start a second load while
            // this one runs, because LoadingProducts falls into its else branch.
            _uiSubscriptionState.value = UISubscriptionState.LoadingProducts
            // Results arrive later in the callbacks, so the catch below covers only exceptions
            // thrown while this call starts the request, not exceptions thrown inside onError or
            // onSuccess.
            Purchases.sharedInstance.getOfferingsWith(onError = {
                Timber.w("Subscriber-TAG, loadOfferings()\nonError $it")
                _uiSubscriptionState.value =
                    UISubscriptionState.SubError(UISubscriptionState.ErrorType.LoadProduct)
            },
                onSuccess = { offerings ->
                    Timber.i("Subscriber-TAG, loadOfferings()\nofferings.all.keys: ${offerings.all.keys}")

                    val packageWeeklyOffer3DaysTrial =
                        offerings["offer_3_days_trial"]?.availablePackages?.first {
                            // Keeps the package whose offering identifier matches the key, and
                            // when the keyed lookup returns null the stored package and price are
                            // left as null and unchanged.
                            it.offering == "offer_3_days_trial"
                        }
                    subPackage3DayTrial = packageWeeklyOffer3DaysTrial

                    packageWeeklyOffer3DaysTrial?.product?.let {
                        Timber.i("Subscriber-TAG, loadOfferings()\nsubPackage3DayTrial?.product?.price?.formatted: ${it.price.formatted}")
                        _priceWeeklyOffer3DaysTrial.value = it.price.formatted
                    }

                    val packageWeekTrialFirstWeek =
                        offerings["offer_special_week_trial"]?.availablePackages?.first {
                            it.offering == "offer_special_week_trial"
                        }

                    packageWeekTrialFirstWeek?.product?.let {
                        _weeklyPriceOfferFirstWeek.value = it.price.formatted
                        // getOrNull(0) gives null on an empty phase list instead of throwing,
                        // which leads to the "$0" fallback.
                        val firstPhase = it.defaultOption?.pricingPhases?.getOrNull(0)
                        _firstWeekPriceOfferFirstWeek.value = firstPhase?.price?.formatted ?: "$0"
                        Timber.i("Subscriber-TAG, loadOfferings()\nsubPackage1WeekTrial?.product?.price?.formatted: ${it.price.formatted}\n_firstWeekPriceOfferFirstWeek.value: ${_firstWeekPriceOfferFirstWeek.value}")
                    }

                    _uiSubscriptionState.value = UISubscriptionState.ReadyToPurchase
                }
            )
        } catch (exception: Exception) {
            Timber.e("Subscriber-TAG, loadOfferings() Exception: ${exception.stackTraceToString()}")
            _uiSubscriptionState.value =
                UISubscriptionState.SubError(UISubscriptionState.ErrorType.LoadProduct)
        }
    }


    /**
     * Only ProductsNotLoaded, UserCancelled and SubError trigger a reload, and any other state,
     * such as LoadingProducts or SubscribedSuccess, returns without a request.
     */
    fun loadOfferingsIfNeed() {
        when (uiSubscriptionState.value) {
            UISubscriptionState.ProductsNotLoaded -> loadOfferings()
            UISubscriptionState.UserCancelled -> loadOfferings()
            is UISubscriptionState.SubError -> loadOfferings()
            else -> return
        }
    }

    fun onRestoreClick() {
        // Restores reuse the Purchasing state, so the UI shows the same progress for both flows.
        _uiSubscriptionState.value = UISubscriptionState.Purchasing
        // A successful restore with no active entitlements ends in ReadyToPurchase, not in an
        // error.
        Purchases.sharedInstance.restorePurchasesWith(
            onError = {
                Timber.w("Subscriber-TAG, onRestoreClick()\nrestorePurchasesWith onError $it")
                allAnalyticsLogger.log("restoreFailed")
                _uiSubscriptionState.value =
                    UISubscriptionState.SubError(UISubscriptionState.ErrorType.PurchaseProduct)
            },
            onSuccess = {
                Timber.d("Subscriber-TAG, onRestoreClick()\nrestorePurchasesWith onSuccess\ncustomerInfo: $it")
                allAnalyticsLogger.log("restoreDone")
                onCustomerInfoUpdated(it)
            }
        )
    }

    fun purchase(activity: Activity) {
        // Always SUBSCRIPTION here, so the when in onSuccess logs "subscription_done" on every
        // successful purchase.
        val purchaseType = PurchaseType.SUBSCRIPTION
        _uiSubscriptionState.value = UISubscriptionState.Purchasing
        // Copied to a local val so the callbacks keep the package chosen at call time, and the
        // null check smart-casts it for the builder.
        val packageToBuy = subPackage3DayTrial
        if (packageToBuy != null) {
            // A cancellation maps to UserCancelled and any other error maps to a PurchaseProduct
            // SubError, and in both cases the analytics event differs, while on success the
            // customer's entitlements, not the callback itself, decide the final state.
            Purchases.sharedInstance.purchaseWith(
                PurchaseParams
                    .Builder(activity, packageToBuy)
                    .build(),
                onError = { error, userCancelled ->
                    Timber.w("Subscriber-TAG, purchase()\npurchaseWith onError $error userCancelled $userCancelled")
                    allAnalyticsLogger.log(if (userCancelled) "click_cancel_subscribe" else "subscription_failed")
                    _uiSubscriptionState.value =
                        if (userCancelled) UISubscriptionState.UserCancelled
                        else UISubscriptionState.SubError(UISubscriptionState.ErrorType.PurchaseProduct)
                },
                onSuccess = { product, customerInfo ->
                    Timber.d("Subscriber-TAG, purchase()\npurchaseWith onSuccess product $product")
                    allAnalyticsLogger.log(
                        when (purchaseType) {
                            PurchaseType.SAVE -> "subscription_done_inapp"
                            PurchaseType.SUBSCRIPTION -> "subscription_done"
                            PurchaseType.SUBSCRIPTION_WEEK_TRIAL -> "subscription_done_special"
                        }
                    )
                    product?.signature?.let {
                        val receipt = product.originalJson.toString()

                        val price = packageToBuy.product.price.amountMicros
                        val currency: String = packageToBuy.product.price.currencyCode
                    }
                    onCustomerInfoUpdated(customerInfo)
                }
            )
        } else {
            // Reached when purchase runs before offerings have loaded or when the trial offering
            // was missing, and it is reported as a LoadProduct error.
            Timber.e("Subscriber-TAG, purchase()\npackageToBuy == null")
            allAnalyticsLogger.log("subscription_failed")
            _uiSubscriptionState.value =
                UISubscriptionState.SubError(UISubscriptionState.ErrorType.LoadProduct)
        }

    }

}
