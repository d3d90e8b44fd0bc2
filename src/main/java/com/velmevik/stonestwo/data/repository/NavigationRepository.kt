/*
 * Holds shared navigation state as flows. Two Channel-backed streams carry refresh and navigation
 * events, and state flows hold organic init, login status and the start destination. Each event
 * sent on a channel goes to a single collector, and send suspends until one receives it. State
 * flows keep the latest value and replay it to new collectors.
 */
package com.velmevik.stonestwo.data.repository

import android.content.Context

import com.velmevik.platforms.premium.abstractions.PremiumStatusProvider
import com.velmevik.stonestwo.data.local.ShPreferences
import com.velmevik.stonestwo.data.remote.auth.AuthRepository

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow

class NavigationRepository(
    authRepository: AuthRepository,
    val premiumStatusProvider: PremiumStatusProvider,
    shPreferences: ShPreferences,
    appContext: Context
) {

    private val refreshChannel = Channel<Unit>()

    val refreshFlow: Flow<Unit> = refreshChannel.receiveAsFlow()

    val isOrganicInitedMSF = MutableStateFlow(false)
    val isOrganicInitedSF: StateFlow<Boolean> = isOrganicInitedMSF.asStateFlow()

    /**
     * Starts at null rather than false, so readers can tell a state never set apart from a
     * logged-out one.
     */
    private val isUserLoggedInMSF = MutableStateFlow<Boolean?>(null)
    val isUserLoggedInSF: StateFlow<Boolean?> = isUserLoggedInMSF.asStateFlow()

    private val navigationChannel = Channel<Unit>()
    val navigationFlow: Flow<Unit> = navigationChannel.receiveAsFlow()

    private val startDestinationMSF = MutableStateFlow<String?>(null)
    val startDestinationSF: StateFlow<String?> = startDestinationMSF.asStateFlow()
}
