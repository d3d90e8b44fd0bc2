/*
 * Publishes the ad to be shown through a state flow and tracks whether one is on screen.
 * ShowCallback clears both the flow and the flag when the ad is dismissed or fails to show.
 */
package com.velmevik.platforms.ad.appOpen.deferred

import com.velmevik.platforms.ad.appOpen.AppOpenAdPlayer
import com.google.android.gms.ads.appopen.AppOpenAd

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import timber.log.Timber

class AppOpenAdPlayerImpl : AppOpenAdPlayer {
    var isAdDisplaying = false
    val _displayingOpenAd: MutableStateFlow<ShowableAppOpenAdd?> =
        MutableStateFlow(null)

    override val displayingOpenAd: StateFlow<ShowableAppOpenAdd?>
        get() = _displayingOpenAd.asStateFlow()

    fun show(ad: AppOpenAd, onAdShowed: () -> Unit, onDismissed: () -> Unit, onFailed: () -> Unit) {
        // A call made while an ad is displaying is dropped, and none of its callbacks ever run.
        if (isAdDisplaying) {
            Timber.d("The app open ad is already shown.")
        } else {
            // The callback is attached before the ad is published, so it is in place before any
            // observer can act on the ad.
            ad.fullScreenContentCallback = ShowCallback(this, onDismissed, onFailed, onAdShowed)
            isAdDisplaying = true
            _displayingOpenAd.value = ShowableAppOpenAdd(ad)
        }
    }
}
