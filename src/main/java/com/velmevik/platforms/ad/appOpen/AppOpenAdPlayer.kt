package com.velmevik.platforms.ad.appOpen

import com.velmevik.platforms.ad.appOpen.deferred.ShowableAppOpenAdd
import kotlinx.coroutines.flow.StateFlow

interface AppOpenAdPlayer {
    /**
     * The ad to show now, or null when there is none.
     */
    val displayingOpenAd: StateFlow<ShowableAppOpenAdd?>
}
