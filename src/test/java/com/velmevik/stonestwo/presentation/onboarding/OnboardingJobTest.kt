/*
 * Runs onboarding with the store, ad and analytics classes shadowed. nextStartComposeRule lets a
 * test launch the app again over the data the last run left. Ad and analytics events are read back
 * from Recorded. The tests cover a free user's paywall with its links, a cancelled purchase,
 * closing the paywall, and a refused restore at the next start. They also cover a stored
 * non-organic install, and a premium user who skips the paywall and later the onboarding.
 */
package com.velmevik.stonestwo.presentation.onboarding

import com.velmevik.platforms.*
import com.velmevik.platforms.premium.abstractions.PremiumStatusProvider
import com.velmevik.stonestwo.*
import com.velmevik.stonestwo.data.local.ShPreferences
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*

/** Onboarding and its paywall page (job 2), against the store stand-in (ShadowStore). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowStore::class, ShadowInterstitialAd::class, ShadowFirebaseAnalytics::class, ShadowYandexMetrica::class, ShadowAppsFlyer::class])
class OnboardingJobTest {
    // Set in the constructor, so it is in place before the rule launches the app.
    init { ShadowStore.catalogue = true }

    @get:Rule
    val rule = nextStartComposeRule()
    private val app = AppDriver(rule)
    private val premium get() = GlobalContext.get().get<PremiumStatusProvider>()
    // The count is cumulative over the whole test, not per screen.
    private fun interstitials() = Recorded.names("ads").count { it == "interstitial" }

    private fun nextStart() {
        // After the relaunch, the first screen is home or onboarding's first page depending on
        // what was stored, so either one ends the wait.
        rule.activityRule.next()
        app.advanceUntil { app.shows("Home") || app.shows("Real stone") }
    }

    @Test
    fun freeUserGoesThroughThePagesToThePaywallWhereBillingAnswersUnpaid() {
        app.passOnboardingPages()
        app.awaitText("Unlock Premium")
        assertTrue(app.shows("3 days free, then $4.99 per week", substring = true))
        app.tap("Terms")
        // Each link starts an activity whose data is the page's URL.
        assertEquals("https://legal.example/terms", shadowOf(rule.activity).nextStartedActivity.dataString)
        app.tap("Privacy")
        assertEquals("https://legal.example/privacy", shadowOf(rule.activity).nextStartedActivity.dataString)

        app.tap("Subscribe") // the user cancels: an interstitial, the paywall stays
        // The interstitial comes asynchronously after the cancelled purchase, hence the wait.
        app.advanceUntil { interstitials() == 1 }
        assertTrue(app.shows("Unlock Premium"))
        app.tapClose() // another interstitial, then home
        app.awaitText("Home")
        assertEquals(2, interstitials())

        // Next start: billing refuses the restore, the paywall page is dropped, Continue leads home.
        nextStart()
        app.passOnboardingPages()
        app.tap("Restore")
        // Once the restore is refused, the paywall page drops out of the onboarding.
        app.advanceUntil { !app.shows("Unlock Premium") }
        assertTrue("restoreFailed" in Recorded.names("firebase"))
        app.tap("Continue")
        app.awaitText("Home")
        assertFalse(premium.isPremium)
    }

    @Test
    fun aStoredNonOrganicInstallKeepsItsPaywallWhileAppsFlyerHasNotAnswered() {
        app.awaitText("Real stone")
        // commit() writes synchronously, so the value is stored before the restart reads it.
        GlobalContext.get().get<ShPreferences>().mPrefs.edit().putBoolean("IS_ORGANIC_PREF", false).commit()
        nextStart()
        app.passOnboardingPages()
        app.awaitText("Get full access")
    }

    @Test
    fun premiumUserSkipsThePaywallAndAtTheNextStartTheOnboarding() {
        app.awaitText("Real stone")
        // Set before passing the pages, so the paywall page never appears.
        premium.setIsPremium(true)
        app.passOnboardingPages()
        app.awaitText("Home")
        assertEquals(0, interstitials())
        nextStart()
        app.awaitText("Home")
        assertFalse(app.shows("Real stone"))
    }
}
