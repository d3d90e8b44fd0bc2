// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): only the members the app
// calls. loadAd() always completes (onAdLoaded) and shows a plain "Ad" box of the banner size; no
// network.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class AdView(context: Context) : FrameLayout(context) {
    var adListener: AdListener? = null
    var adUnitId: String = ""
    private var adSize: AdSize? = null

    fun setAdSize(adSize: AdSize) {
        this.adSize = adSize
    }

    fun loadAd(adRequest: AdRequest) {
        StandInAds.post {
            removeAllViews()
            val density = resources.displayMetrics.density
            // An unset size falls back to BANNER here; the SDK's loadAd throws
            // IllegalStateException when the size or the unit id is unset.
            val size = adSize ?: AdSize.BANNER
            addView(
                TextView(context).apply {
                    text = "Ad"
                    gravity = Gravity.CENTER
                    setBackgroundColor(Color.LTGRAY)
                },
                LayoutParams((size.width * density).toInt(), (size.height * density).toInt(), Gravity.CENTER)
            )
            adListener?.onAdLoaded()
        }
    }

    fun destroy() {
        removeAllViews()
    }
}
