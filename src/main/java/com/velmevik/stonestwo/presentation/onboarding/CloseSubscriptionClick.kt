/*
 * Closes the subscription screen: logs the click and calls showInterAd when the activity is a
 * MainActivity, then always runs close.
 */
package com.velmevik.stonestwo.presentation.onboarding

import android.app.Activity
import com.velmevik.stonestwo.MainActivity

internal class CloseSubscriptionClick(private val activity: Activity, private val close: () -> Unit): () -> Unit {
    override fun invoke() {
        (activity as? MainActivity)?.log("click_close_subscription_screen")
        (activity as? MainActivity)?.showInterAd()
        close()
    }
}
