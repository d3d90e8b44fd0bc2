/*
 * Exposes the user-left-app state flow and a switch for back-to-app ads.
 */
package com.velmevik.platforms.ad.appOpen

import kotlinx.coroutines.flow.StateFlow

interface BackToAppAdToggler {
    val isUserLeftAppSF: StateFlow<Boolean>

    fun setBackToAppAdTurnedOn(turnedOn: Boolean)
}
