package com.velmevik.stonestwo.presentation.access

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmevik.platforms.ad.rewInter.RewInter
import com.velmevik.platforms.ad.rewInter.RewInterAdLoader
import com.velmevik.platforms.premium.subscription.Subscriber
import com.velmevik.platforms.premium.subscription.UISubscriptionState
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class AccessViewModel(
    private val rewInterAdLoader: RewInterAdLoader,
    private val subscriber: Subscriber
) : ViewModel() {

    val rewardedAd: StateFlow<RewInter> = rewInterAdLoader.rewInter

    /**
     * Internal so AccessViewModelShowRewarded1 can set it directly.
     */
    internal val _isAccessRewarded = MutableStateFlow(false)
    val isAccessRewarded = _isAccessRewarded.asStateFlow()

    private val _rewardErrorVisible = MutableStateFlow(false)
    val rewardErrorVisible = _rewardErrorVisible.asStateFlow()

    /**
     * Each event reaches one collector once; send suspends until it is collected.
     */
    private val _goToPremiumEvent = Channel<Unit>()
    val goToPremiumEvent = _goToPremiumEvent.receiveAsFlow()

    private val _subscribeErrorVisible = MutableStateFlow(false)
    val subscribeErrorVisible = _subscribeErrorVisible.asStateFlow()

    init {
        viewModelScope.launch {
            // Runs until viewModelScope is cancelled; a successful subscription grants the same
            // access as a reward.
            subscriber.uiSubscriptionState.collect {
                if (it == UISubscriptionState.SubscribedSuccess) {
                    _isAccessRewarded.value = true
                }
            }
        }

        // Both loads start once per ViewModel instance, on creation.
        subscriber.loadOfferingsIfNeed()

        rewInterAdLoader.loadIfNeed()
    }
}
