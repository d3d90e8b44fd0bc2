/*
 * A three-state model of the rewarded interstitial. Only Loaded carries the ad, together with a
 * reference back to its loader, so showing always goes through RewInterAdLoader.show.
 */
package com.velmevik.platforms.ad.rewInter

import android.app.Activity
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd

/**
 * State of the rewarded interstitial ad kept by RewInterAdLoader.
 */
sealed class RewInter {
    data object NotLoaded : RewInter()
    data object Loading : RewInter()

    class Loaded(
        private val loader: RewInterAdLoader,
        val ad: RewardedInterstitialAd,
    ) : RewInter() {
        /**
         * Shows the ad once; onRewarded runs when the user earns the reward.
         */
        fun show(activity: Activity, onRewarded: () -> Unit) {
            loader.show(this, activity, onRewarded)
        }
    }
}
