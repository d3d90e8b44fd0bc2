/*
 * Holds the state for the onboarding and subscription screens. Price and subscription state pass
 * straight through from the subscriber. From init, UiSubscriptionStateCollector turns subscription
 * states into one-shot close and cancel events or raises the error flag, which
 * DismissSubscribeError lowers. restore forwards to the subscriber through RestoreClick.
 */
package com.velmevik.stonestwo.presentation.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmevik.platforms.premium.abstractions.PremiumStatusProvider
import com.velmevik.platforms.premium.subscription.Subscriber
import com.velmevik.stonestwo.data.local.ShPreferences
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class OnboardingVM(
    val premiumStatusProvider: PremiumStatusProvider,
    val subscriber: Subscriber,
    shPreferences: ShPreferences
): ViewModel() {

    val priceWeeklyOffer3DaysTrial = subscriber.priceWeeklyOffer3DaysTrial
    val uiSubscriptionState = subscriber.uiSubscriptionState
    /**
     * Defaults to true until preferences emit; Lazily starts on the first collector and then runs
     * while viewModelScope lives.
     */
    val isOrganicSF =
        shPreferences.isOrganicFlow.stateIn(viewModelScope, SharingStarted.Lazily, true)

    val subscribeErrorVisibleMSF = MutableStateFlow(false)
    val subscribeErrorVisibleSF = subscribeErrorVisibleMSF.asStateFlow()

    /**
     * Unbuffered channels deliver each event once to one receiver, whereas a state flow would
     * replay the last event to new collectors.
     */
    val _onCloseEvent = Channel<Unit>()
    val onCloseEvent: Flow<Unit> = _onCloseEvent.receiveAsFlow()
    val _onUserCancelledEvent = Channel<Unit>()
    val onUserCancelledEvent: Flow<Unit> = _onUserCancelledEvent.receiveAsFlow()

    init {
        viewModelScope.launch {
            subscriber.uiSubscriptionState.collect(UiSubscriptionStateCollector(this@OnboardingVM))
        }
    }

    fun restore() = RestoreClick(this)()

    fun hideSubscribeError() = DismissSubscribeError(this)()
}
