package com.velmevik.platforms.ad.appOpen

import kotlinx.coroutines.flow.StateFlow

interface AppOpenAdPlayer {
    /**
     * Nullable: null is a third state apart from false, so readers must handle it.
     */
    val displayingOpenAd: StateFlow<Boolean?>
}
