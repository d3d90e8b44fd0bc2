/*
 * OnboardingVM collects the subscriber's state through this for its whole lifetime, and each
 * value, null included, is logged with Timber before it is handled.
 */
package com.velmevik.stonestwo.presentation.onboarding

import com.velmevik.platforms.premium.subscription.UISubscriptionState
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

// Turns subscription state changes into close/cancel events or an error flag.
internal class UiSubscriptionStateCollector(private val vm: OnboardingVM): FlowCollector<UISubscriptionState?> {
    override suspend fun emit(value: UISubscriptionState?) {
        Timber.d("OnboardingVM-TAG uiSubscriptionState: $value")
        when(value) {
            // With an unbuffered channel, send suspends until the screen receives, which holds
            // back later states in the meantime; null and other states do nothing.
            UISubscriptionState.SubscribedSuccess -> vm._onCloseEvent.send(Unit)
            UISubscriptionState.UserCancelled -> vm._onUserCancelledEvent.send(Unit)
            is UISubscriptionState.SubError -> vm.subscribeErrorVisibleMSF.value = true
            else -> {}
        }
    }
}
