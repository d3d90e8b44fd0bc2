/*
 * Turns a Subscriber's subscription state into screen events. On creation it asks for offerings,
 * then watches the state. Success becomes a close event, cancellation a cancelled event, and any
 * error a visible error flag.
 */
package com.velmevik.platforms.premium.subscription

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class InAppSubscriptionVM(val subscriber: Subscriber) : ViewModel() {
    val priceWeeklyOffer3DaysTrial = subscriber.priceWeeklyOffer3DaysTrial
    val uiSubscriptionState = subscriber.uiSubscriptionState

    /**
     * Only ever set to true in this class; nothing here resets it.
     */
    val subscribeErrorVisibleMSF : MutableStateFlow<Boolean> = MutableStateFlow(false)
    val subscribeErrorVisibleSF = subscribeErrorVisibleMSF.asStateFlow()

    /**
     * An unbuffered Channel suspends send until the screen collects, so an uncollected event holds
     * up the state loop below.
     */
    private val _onCloseEvent = Channel<Unit>()
    val onCloseEvent = _onCloseEvent.receiveAsFlow()
    private val _onUserCancelledEvent = Channel<Unit>()
    val onUserCancelledEvent = _onUserCancelledEvent.receiveAsFlow()

    init {
        subscriber.loadOfferings()

        // Runs until the ViewModel is cleared.
        viewModelScope.launch {
            subscriber.uiSubscriptionState.collect {
                when (it) {
                    UISubscriptionState.SubscribedSuccess -> {
                        _onCloseEvent.send(Unit)
                    }
                    UISubscriptionState.UserCancelled -> {
                        _onUserCancelledEvent.send(Unit)
                    }
                    is UISubscriptionState.SubError -> {
                        subscribeErrorVisibleMSF.value = true
                    }
                    else -> {}
                }
            }
        }
    }

}
