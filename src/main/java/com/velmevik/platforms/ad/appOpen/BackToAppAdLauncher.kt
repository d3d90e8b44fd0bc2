package com.velmevik.platforms.ad.appOpen

import com.velmevik.platforms.premium.abstractions.PremiumStatusProvider

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class BackToAppAdLauncher(
    private val premiumStatusProvider: PremiumStatusProvider,
) : BackToAppAdToggler {
    /**
     * Флаг, что пользователь уходил из приложения
     */
    var isUserLeftApp: Boolean = false

    /**
     * Kept private and starts at false; outside code only reads it through isUserLeftAppSF.
     */
    private val isUserLeftAppMSF: MutableStateFlow<Boolean> = MutableStateFlow(false)

    override val isUserLeftAppSF: StateFlow<Boolean> = isUserLeftAppMSF.asStateFlow()

    /**
     * Starts true, so the back-to-app ad is on until setBackToAppAdTurnedOn(false) is called.
     */
    private var isBackToAppAdTurnedOn = true

    override fun setBackToAppAdTurnedOn(turnedOn: Boolean) {
        this.isBackToAppAdTurnedOn = turnedOn
    }
}
