// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): only the members the app calls.
package com.google.android.gms.ads

open class AdError(val code: Int, val message: String, val domain: String)
