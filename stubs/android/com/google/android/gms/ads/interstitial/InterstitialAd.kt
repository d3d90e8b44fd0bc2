// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.interstitial): only the members
// the app calls. A load always completes with an ad; show() runs the registered callbacks
// (showed, then dismissed); no network.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.StandInAds

class InterstitialAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /**
     * Draws nothing; dismissed follows showed at once, not when a user closes the ad as in the
     * SDK.
     */
    fun show(activity: Activity) {
        StandInAds.post {
            fullScreenContentCallback?.onAdShowedFullScreenContent()
            fullScreenContentCallback?.onAdDismissedFullScreenContent()
        }
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, loadCallback: InterstitialAdLoadCallback) {
            StandInAds.post { loadCallback.onAdLoaded(InterstitialAd()) }
        }
    }
}
