/*
 * Reacts to the full-screen events of a shown app open ad. On dismissal or a failure to show, it
 * clears the player's published ad and displaying flag, then runs the repository's follow-up. On
 * show, it only reports the view.
 */
package com.velmevik.platforms.ad.appOpen.deferred

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

import timber.log.Timber

class ShowCallback(
    private val impl: AppOpenAdPlayerImpl,
    private val onDismissed: () -> Unit,
    private val onFailed: () -> Unit,
    private val onAdShowed: () -> Unit,
) : FullScreenContentCallback() {
    /** Called when fullscreen content is dismissed. */
    override fun onAdDismissedFullScreenContent() {
        Timber.d("Ad dismissed fullscreen content.")
        // State is reset before onDismissed, so a later show call is not rejected by
        // AppOpenAdPlayerImpl.show.
        impl._displayingOpenAd.value = null
        impl.isAdDisplaying = false
        onDismissed()
    }

    /** Called when fullscreen content failed to show. */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        Timber.d(adError.message)
        impl._displayingOpenAd.value = null
        impl.isAdDisplaying = false
        onFailed()
    }

    /** Called when fullscreen content is shown.  */
    override fun onAdShowedFullScreenContent() {
        Timber.d("Ad showed fullscreen content.")
        onAdShowed()
    }
}
