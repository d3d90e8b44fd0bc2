// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.initialization): only the
// members the app calls.
package com.google.android.gms.ads.initialization

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(initializationStatus: InitializationStatus)
}
