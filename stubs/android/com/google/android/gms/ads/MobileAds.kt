// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): only the members the app
// calls. Initialization completes at once; no network.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        StandInAds.post { listener.onInitializationComplete(InitializationStatus()) }
    }
}
