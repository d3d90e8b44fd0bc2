/*
 * A sealed set of paywall states in which every case except SubError is a singleton. SubError
 * carries an ErrorType whose two string resources give a title and a user message.
 */
package com.velmevik.platforms.premium.subscription

import androidx.annotation.StringRes
import com.stonecheck.R

/**
 * Subscription state shown by the paywall screens, driven by Subscriber.
 */
sealed class UISubscriptionState {
    data object ProductsNotLoaded : UISubscriptionState()
    data object LoadingProducts : UISubscriptionState()
    data object ReadyToPurchase : UISubscriptionState()
    data object Purchasing : UISubscriptionState()
    data object SubscribedSuccess : UISubscriptionState()
    data object UserCancelled : UISubscriptionState()
    /**
     * A data class, so two SubError values with the same ErrorType compare equal.
     */
    data class SubError(val errorType: ErrorType) : UISubscriptionState()

    /**
     * Each error kind pairs a title resource with a message resource, and a new kind must supply
     * both.
     */
    enum class ErrorType(@StringRes val titleResId: Int, @StringRes val userMessageResId: Int) {
        LoadProduct(R.string.sub_error_load_product_title, R.string.sub_error_load_product_message),
        PurchaseProduct(R.string.sub_error_purchase_product_title, R.string.sub_error_purchase_product_message),
    }
}
