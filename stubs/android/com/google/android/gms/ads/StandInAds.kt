// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): the stand-in's own helper
// that delivers callbacks on the main thread, after the caller returns, as the SDK does.
package com.google.android.gms.ads

import android.os.Handler
import android.os.Looper

internal object StandInAds {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun post(action: () -> Unit) {
        mainHandler.post(action)
    }
}
