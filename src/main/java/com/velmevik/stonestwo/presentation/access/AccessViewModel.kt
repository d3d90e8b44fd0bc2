/*
 * Grants access either through a rewarded ad or a subscription, and exposes the access flag and
 * error dialogs as flows for the screen. On creation it starts watching the subscription state and
 * asks the subscriber and the ad loader to load. showRewarded plays a loaded ad with a
 * GrantAccessOnReward callback holding this model. The underscored flows are internal so that
 * callback can write them.
 */
package com.velmevik.stonestwo.presentation.access

import android.app.Activity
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
    internal val subscriber: Subscriber
) : ViewModel() {

    val rewardedAd: StateFlow<RewInter> = rewInterAdLoader.rewInter

    /**
     * Internal so GrantAccessOnReward can set it directly.
     */
    internal val _isAccessRewarded = MutableStateFlow(false)
    val isAccessRewarded = _isAccessRewarded.asStateFlow()

    internal val _rewardErrorVisible = MutableStateFlow(false)
    val rewardErrorVisible = _rewardErrorVisible.asStateFlow()

    internal val _goToPremiumEvent = Channel<Unit>()
    /**
     * receiveAsFlow delivers each sent event once, to one collector, unlike the state flows, which
     * replay their latest value.
     */
    val goToPremiumEvent = _goToPremiumEvent.receiveAsFlow()

    internal val _subscribeErrorVisible = MutableStateFlow(false)
    val subscribeErrorVisible = _subscribeErrorVisible.asStateFlow()

    init {
        viewModelScope.launch {
            subscriber.uiSubscriptionState.collect {
                if (it == UISubscriptionState.SubscribedSuccess) {
                    // The flag is only ever set to true here, so access stays granted even if the
                    // subscription state changes later.
                    _isAccessRewarded.value = true
                }
            }
        }

        subscriber.loadOfferingsIfNeed()

        rewInterAdLoader.loadIfNeed()
    }

    /**
     * Shows the rewarded ad if one is loaded; the reward grants access. Without a loaded ad the
     * "not ready" dialog shows and a load starts.
     */
    fun showRewarded(activity: Activity) {
        when (val ad = rewardedAd.value) {
            is RewInter.Loaded -> ad.show(activity, GrantAccessOnReward(this))
            else -> {
                _rewardErrorVisible.value = true
                // The dialog flag is not cleared here, so whatever dismisses the dialog must reset
                // it.
                rewInterAdLoader.loadIfNeed()
            }
        }
    }
}
