// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.appopen): only the members the
// app calls. A load always completes with an ad; show() runs the registered callbacks
// (showed, then dismissed); no network.
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.StandInAds

class AppOpenAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /**
     * Draws nothing and ignores activity; dismissed follows showed at once, whereas the SDK calls
     * it only when the user closes the ad.
     */
    fun show(activity: Activity) {
        StandInAds.post {
            fullScreenContentCallback?.onAdShowedFullScreenContent()
            fullScreenContentCallback?.onAdDismissedFullScreenContent()
        }
    }

    abstract class AppOpenAdLoadCallback : AdLoadCallback<AppOpenAd>()

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, loadCallback: AppOpenAdLoadCallback) {
            StandInAds.post { loadCallback.onAdLoaded(AppOpenAd()) }
        }
    }
}
