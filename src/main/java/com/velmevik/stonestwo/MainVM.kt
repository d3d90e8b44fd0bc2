/*
 * Drives app-wide startup work from a ViewModel by collecting repository flows in viewModelScope
 * on the IO dispatcher. It signs in when no token is present, finishes login and loads categories
 * once logged in, and clears reminders for premium users. It schedules one-off level reminders
 * from the profile's collection size and stores the organic flag before signalling navigation. The
 * stored organic flag is shared through preferences with showAppOpenAd, which falls back to a
 * default until the init collector has written it. onStart and showAppOpenAd are called from
 * outside and route ads through the deferred app-open repository.
 */
package com.velmevik.stonestwo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmevik.platforms.ad.appOpen.AppOpenAdPlayer
import com.velmevik.platforms.ad.appOpen.AppOpenAdRepository
import com.velmevik.platforms.ad.appOpen.BackToAppAdLauncher
import com.velmevik.platforms.ad.appOpen.deferred.DeferredAppOpenSpot
import com.velmevik.platforms.ad.appOpen.deferred.ShowableAppOpenAdd
import com.velmevik.platforms.ad.inter.InterstitialAd
import com.velmevik.platforms.analytics.IsOrganicDefiner
import com.velmevik.platforms.analytics.log.AnalyticsManager
import com.velmevik.platforms.initialization.PlatformsInitializer
import com.velmevik.platforms.premium.abstractions.PremiumStatusProvider
import com.velmevik.stonestwo.data.local.ShPreferences
import com.velmevik.stonestwo.data.local.UiDataRepository
import com.velmevik.stonestwo.data.notifications.Reminder
import com.velmevik.stonestwo.data.remote.auth.AuthRepository
import com.velmevik.stonestwo.data.remote.rocks.DataRepository
import com.velmevik.stonestwo.data.repository.NavigationRepository
import com.velmevik.stonestwo.data.repository.ReminderRepository
import com.stonecheck.R
import java.time.OffsetDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Some dependencies are public vals so callers can reach the ad, analytics, premium and navigation
 * objects through this ViewModel; appOpenAdPlayer is only a constructor parameter and is used just
 * to expose its displaying-ad flow.
 */
class MainVM(
    val platformsInitializer: PlatformsInitializer,
    val backToAppAdLauncher: BackToAppAdLauncher,
    appOpenAdPlayer: AppOpenAdPlayer,
    private val authRepository: AuthRepository,
    private val dataRepository: DataRepository,
    private val deferredOpenApp: AppOpenAdRepository,
    val interstitialAd: InterstitialAd,
    val analyticsManager: AnalyticsManager,
    val uiDataRepository: UiDataRepository,
    val premiumStatusProvider: PremiumStatusProvider,
    private val isOrganicDefiner: IsOrganicDefiner,
    private val shPreferences: ShPreferences,
    val navigationRepository: NavigationRepository,
    private val reminderRepository: ReminderRepository,
) : ViewModel() {
    var recognitionEnterCount = 0
    var detectorEnterCount = 0

    val displayingOpenAdd: StateFlow<ShowableAppOpenAdd?> = appOpenAdPlayer.displayingOpenAd
    val initialPremiumStatusDefined: StateFlow<Boolean> = premiumStatusProvider.initialPremiumStatusDefined
    val isFreeFlow: Flow<Boolean> = premiumStatusProvider.isFreeFlow

    /**
     * isFree is read once when the coroutine runs, so a later premium change takes effect only if
     * this is called again or through the isPremiumSF collector in init.
     */
    fun addReminders() {
        viewModelScope.launch {
            if (premiumStatusProvider.isFree) {
                reminderRepository.addReminders()
            } else {
                reminderRepository.removeAll()
            }
        }
    }

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // Runs for every emitted token, so each null emission calls signIn again.
            authRepository.userTokenFlow.collect { userToken: String? ->
                // No token yet: sign in
                if (userToken == null)
                    authRepository.signIn()
            }
        }

        // Once the user is logged in, finish the login and load categories
        viewModelScope.launch(Dispatchers.IO) {
            // stateIn starts with false, which the if ignores, and drops repeated equal values, so
            // onLogIn and loadCategories run once per change to true, in that order.
            authRepository.isUserLoggedIn
                .stateIn(viewModelScope, SharingStarted.Lazily, false)
                .collect {
                    if (it) {
                        authRepository.onLogIn()

                        dataRepository.loadCategories()
                    }
                }
        }

        viewModelScope.launch(Dispatchers.IO) {
            // Only a true value acts; switching back to free adds nothing here.
            premiumStatusProvider.isPremiumSF.collectLatest {
                if (it) {
                    reminderRepository.removeAll()
                }
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            // Null profiles are skipped; collectLatest cancels the previous block if a new profile
            // arrives while a reminder call is still suspended.
            dataRepository.profileSF.filterNotNull().collectLatest { profile ->
                val collectionSize = profile.collectionSize
                // The size is stored on every profile emission, even when no reminder is added.
                shPreferences.mPrefs.edit().putInt("COLLECTION_SIZE_PREF", collectionSize).apply()

                // Ranges are inclusive and do not overlap, so at most one reminder is added per
                // profile: size 20 gives id 7, 21 gives id 8, 31 gives id 9, and 10 or less gives
                // none. Each is skipped for premium users or once its shown flag is true.
                if (collectionSize in 11..20 &&
                    premiumStatusProvider.isFree &&
                    !shPreferences.mPrefs.getBoolean("REMINDER_LEVEL_1_DAY_AFTER_PROFESSIONAL_SHOWN_PREF", false)
                ) {
                    // Show in 1 day
                    val professionalReminderStartTime = OffsetDateTime.now().plusDays(1)
                    // repeatInterval is 1 for all three reminders; only flexInterval differs (1, 2
                    // and 0).
                    reminderRepository.addIntervalReminder(
                        reminder = Reminder(
                            7,
                            "REMINDER_TYPE_LEVEL_1_DAY_AFTER_PROFESSIONAL",
                            R.drawable.ic_diamond,
                            professionalReminderStartTime,
                        ),
                        repeatInterval = 1L,
                        flexInterval = 1L
                    )
                }

                if (collectionSize in 21..30 &&
                    premiumStatusProvider.isFree &&
                    !shPreferences.mPrefs.getBoolean("REMINDER_LEVEL_1_DAY_AFTER_EXPERT_SHOWN_PREF", false)
                ) {
                    // Show in 1 day
                    val expertReminderStartTime = OffsetDateTime.now().plusDays(1)
                    reminderRepository.addIntervalReminder(
                        reminder = Reminder(
                            8,
                            "REMINDER_TYPE_LEVEL_1_DAY_AFTER_EXPERT",
                            R.drawable.ic_diamond,
                            expertReminderStartTime
                        ),
                        repeatInterval = 1L,
                        flexInterval = 2L
                    )
                }

                if (collectionSize > 30 &&
                    premiumStatusProvider.isFree &&
                    !shPreferences.mPrefs.getBoolean("REMINDER_LEVEL_1_DAY_AFTER_GURU_SHOWN_PREF", false)
                ) {
                    // Show in 1 day
                    val guruReminderStartTime = OffsetDateTime.now().plusDays(1)
                    reminderRepository.addIntervalReminder(
                        reminder = Reminder(
                            9,
                            "REMINDER_TYPE_LEVEL_1_DAY_AFTER_GURU",
                            R.drawable.ic_diamond,
                            guruReminderStartTime
                        ),
                        repeatInterval = 1L,
                        flexInterval = 0L
                    )
                }
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            isOrganicDefiner.isOrganicInitedSF.collect {
                // A false value is ignored, so nothing is stored until initialization reports
                // true.
                if (!it) return@collect
                val isOrganic = isOrganicDefiner.isOrganic
                // apply updates the in-memory preferences at once, so the value is readable by the
                // time the navigation flag below flips.
                shPreferences.mPrefs.edit().putBoolean("IS_ORGANIC_PREF", isOrganic).apply()
                Timber.v("NavigationRepository-TAG, setOrganicInited()")
                navigationRepository.isOrganicInitedMSF.value = true
            }
        }
    }

    fun onStart() {
        Timber.i("BackToAppAdLauncher-TAG, onStart()\nisBackToAppAdTurnedOn ${backToAppAdLauncher.isBackToAppAdTurnedOn}")
        // Both the plain flag and its state flow are cleared, so a second onStart without leaving
        // the app does nothing.
        if (backToAppAdLauncher.isUserLeftApp) {
            backToAppAdLauncher.isUserLeftApp = false
            backToAppAdLauncher.isUserLeftAppMSF.value = false
            // The ad is skipped on the first return; later returns show it to free users
            if (backToAppAdLauncher.isBackToAppAdTurnedOn &&
                backToAppAdLauncher.premiumStatusProvider.isFree
            ) {
                deferredOpenApp.showWhenAvailable(spotContext = DeferredAppOpenSpot.BackToApp)
            }
            // Turning the ad on after the check is what makes the first return after it was off
            // pass without an ad.
            backToAppAdLauncher.setBackToAppAdTurnedOn(true)
        }
    }

    fun showAppOpenAd() {
        // The default of true means that before the organic flag is stored the user counts as
        // organic and may see the ad; a stored false returns early.
        if (!shPreferences.mPrefs.getBoolean("IS_ORGANIC_PREF", true)) return
        // Premium users return before any request is queued with the deferred repository.
        if (premiumStatusProvider.isPremium) return
        deferredOpenApp.showWhenAvailable(spotContext = DeferredAppOpenSpot.AppStart)
    }
}
