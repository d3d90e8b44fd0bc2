package com.velmevik.platforms.ad.appOpen

import com.velmevik.platforms.premium.abstractions.PremiumStatusProvider

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class BackToAppAdLauncher(
    val premiumStatusProvider: PremiumStatusProvider,
) : BackToAppAdToggler {
    /**
     * Флаг, что пользователь уходил из приложения
     */
    var isUserLeftApp: Boolean = false

    /**
     * Starts at false; MainActivity and MainVM set it, other code reads it through isUserLeftAppSF.
     */
    val isUserLeftAppMSF: MutableStateFlow<Boolean> = MutableStateFlow(false)

    override val isUserLeftAppSF: StateFlow<Boolean> = isUserLeftAppMSF.asStateFlow()

    /**
     * Starts true, so the back-to-app ad is on until setBackToAppAdTurnedOn(false) is called.
     */
    var isBackToAppAdTurnedOn = true
        private set

    override fun setBackToAppAdTurnedOn(turnedOn: Boolean) {
        this.isBackToAppAdTurnedOn = turnedOn
    }
}
