/*
 * Picks the screen that follows the splash, Home for premium users and Onboarding otherwise, and
 * publishes it through nextDestination, which stays null until then. A one-shot tick sent after a
 * 3-second delay is combined with the sign-up state and the premium-status flag. A destination is
 * set only once all three have emitted and both conditions hold. signIn separately starts login
 * and premium-status setup when either is missing.
 */
package com.velmevik.stonestwo.presentation.splash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmevik.platforms.analytics.log.AnalyticsManagerImpl
import com.velmevik.platforms.premium.abstractions.PremiumStatusProvider
import com.velmevik.stonestwo.data.remote.auth.AuthRepository
import com.velmevik.stonestwo.data.repository.NavigationRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import timber.log.Timber

class SplashScreenVM(
    private val authRepository: AuthRepository,
    navigationRepository: NavigationRepository,
    private val premiumStatusProvider: PremiumStatusProvider,
    allAnalyticsLogger: AnalyticsManagerImpl,
) : ViewModel() {

    val signUpState = authRepository.signUpState

    /**
     * Only unblocks the combine below, because combine waits until every source has emitted once.
     */
    private val _tryLoadDirectionEvent = Channel<Unit>()

    private val _nextDestination = MutableStateFlow<NextDestination?>(null)
    val nextDestination: StateFlow<NextDestination?> = _nextDestination.asStateFlow()

    init {
        Timber.d("SplashScreenVM-TAG, init")
        allAnalyticsLogger.log("view_launch_screen")
        viewModelScope.launch(Dispatchers.IO) {
            // Makes the splash last at least 3000 ms, even when sign-up and premium status are
            // ready sooner.
            delay(timeMillis = 3000)
            _tryLoadDirectionEvent.send(Unit)
        }
        // Loading of the next application screen
        viewModelScope.launch(Dispatchers.IO) {
            combine(
                _tryLoadDirectionEvent.receiveAsFlow(),
                signUpState,
                premiumStatusProvider.initialPremiumStatusDefined
            ) { _, signUpStateResult, isInitialPremiumStatusDefined ->
                if (signUpStateResult == true && isInitialPremiumStatusDefined) {
                    // isPremium is read once at this moment, so a later change re-routes only if
                    // one of the combined sources emits again.
                    val nextDestination = when(premiumStatusProvider.isPremium) {
                        true -> NextDestination.Home
                        false -> NextDestination.Onboarding
                    }
                    _nextDestination.value = nextDestination
                }
            }.collect()
        }
    }

    fun signIn() {
        viewModelScope.launch {
            signInSuspend()
        }
    }

    private suspend fun signInSuspend() {
        // first() reads only the current login state and does not keep observing it.
        val isUserLoggedIn = authRepository.isUserLoggedIn.first()
        val isInitialPremiumStatusDefined = premiumStatusProvider.initialPremiumStatusDefined.value
        Timber.i("SplashScreenVM-TAG, signInSuspend()\nisUserLoggedIn: $isUserLoggedIn\nisInitialPremiumStatusDefined: $isInitialPremiumStatusDefined")
        // If the user has not logged in yet, sign in
        if (!isUserLoggedIn) authRepository.signIn()
        // If the initial premium status has not been defined yet, define it
        if (!isInitialPremiumStatusDefined) premiumStatusProvider.defineInitialPremiumStatus {}
    }
}
