// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.rewardedinterstitial): only the
// members the app calls. A load always completes with an ad; show() runs the registered callbacks
// (showed, reward earned, dismissed); no network.
package com.google.android.gms.ads.rewardedinterstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.StandInAds
import com.google.android.gms.ads.rewarded.RewardItem

class RewardedInterstitialAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity, onUserEarnedRewardListener: OnUserEarnedRewardListener) {
        StandInAds.post {
            fullScreenContentCallback?.onAdShowedFullScreenContent()
            // Always grants a fixed reward; the SDK grants the ad unit's configured reward only
            // after the user has watched enough.
            onUserEarnedRewardListener.onUserEarnedReward(RewardItem("reward", 1))
            fullScreenContentCallback?.onAdDismissedFullScreenContent()
        }
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, loadCallback: RewardedInterstitialAdLoadCallback) {
            StandInAds.post { loadCallback.onAdLoaded(RewardedInterstitialAd()) }
        }
    }
}
