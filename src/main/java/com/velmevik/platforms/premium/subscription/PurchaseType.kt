/*
 * A plain enum of three purchase kinds, two of them subscription variants, with no fields.
 */
package com.velmevik.platforms.premium.subscription

/**
 * Kind of purchase, which names the analytics event of a successful purchase.
 */
enum class PurchaseType {
    SAVE,
    SUBSCRIPTION,
    SUBSCRIPTION_WEEK_TRIAL,
}
