/*
 * Starts a Google Mobile Ads app open ad request and marks it as in flight. The LoadCallback it
 * passes to the SDK clears that mark before handing on the ad or the error.
 */
package com.velmevik.platforms.ad.appOpen.deferred

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

import timber.log.Timber

class AppOpenAdLoader(val appContext: Context) {
    private val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"
    /**
     * Set true only here and cleared only by LoadCallback. AppOpenAdRepositoryImpl reads it so it
     * does not start a second request.
     */
    var isLoadingAd = false

    fun load(onSuccess: (AppOpenAd) -> Unit, onFail: (LoadAdError) -> Unit) {
        Timber.d("AppOpenAdLoader-TAG, load()")
        isLoadingAd = true
        val request = AdRequest.Builder().build()
        AppOpenAd.load(appContext, AD_UNIT_ID, request, LoadCallback(this, onSuccess, onFail))
    }
}
