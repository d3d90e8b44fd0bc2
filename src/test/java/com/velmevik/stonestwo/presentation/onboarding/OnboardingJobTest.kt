package com.velmevik.stonestwo.presentation.onboarding

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.velmevik.platforms.Recorded
import com.velmevik.platforms.ShadowAppsFlyer
import com.velmevik.platforms.ShadowFirebaseAnalytics
import com.velmevik.platforms.ShadowInterstitialAd
import com.velmevik.platforms.ShadowStore
import com.velmevik.platforms.ShadowYandexMetrica
import com.velmevik.platforms.premium.abstractions.PremiumStatusProvider
import com.velmevik.stonestwo.AppDriver
import com.velmevik.stonestwo.nextStartComposeRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Onboarding and its paywall page (job 2), against the store stand-in of ShadowStore. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowStore::class, ShadowInterstitialAd::class, ShadowFirebaseAnalytics::class, ShadowYandexMetrica::class, ShadowAppsFlyer::class])
class OnboardingJobTest {
    init { ShadowStore.catalogue = true }

    @get:Rule
    val rule = nextStartComposeRule()
    private val app = AppDriver(rule)
    private val premium get() = GlobalContext.get().get<PremiumStatusProvider>()

    private fun tap(text: String) {
        app.awaitText(text)
        rule.onAllNodesWithText(text, useUnmergedTree = true).onFirst().performClick()
        app.advanceUntil { true }
    }

    private fun toPaywall() {
        app.awaitText("Real stone")
        tap("Continue")
        app.advanceUntil { !app.shows("Real stone") }
        tap("Continue")
    }

    private fun restart() {
        rule.activityRule.next()
        app.advanceUntil { app.shows("Home") || app.shows("Real stone") }
    }

    private fun interstitials() = Recorded.events.count { it == "ads:interstitial" }

    @Test
    fun freeUserGoesThroughThePagesToThePaywallWhereBillingAnswersUnpaid() {
        toPaywall()
        app.awaitText("Unlock Premium")
        assertTrue(app.shows("3 days free, then $4.99 per week", substring = true))
        tap("Terms")
        assertEquals("https://legal.example/terms", shadowOf(rule.activity).nextStartedActivity.dataString)
        tap("Privacy")
        assertEquals("https://legal.example/privacy", shadowOf(rule.activity).nextStartedActivity.dataString)

        // The user cancels the purchase: an interstitial, and the paywall stays.
        tap("Subscribe")
        app.advanceUntil { interstitials() == 1 }
        assertTrue(app.shows("Unlock Premium"))

        // X (the top-most clickable, it has no text): another interstitial, then home.
        val clickable = rule.onAllNodes(hasClickAction())
        clickable[clickable.fetchSemanticsNodes().withIndex().minBy { it.value.boundsInRoot.top }.index].performClick()
        app.awaitText("Home")
        assertEquals(2, interstitials())

        // Next start, onboarding again: billing refuses the restore, which drops the paywall page;
        // Continue on Vision then leads home.
        restart()
        toPaywall()
        tap("Restore")
        app.advanceUntil { !app.shows("Unlock Premium") }
        assertTrue("restoreFailed" in Recorded.names("firebase"))
        tap("Continue")
        app.awaitText("Home")
        assertFalse(premium.isPremium)
    }

    @Test
    fun premiumUserSkipsThePaywallAndAtTheNextStartTheOnboarding() {
        app.awaitText("Real stone")
        premium.setIsPremium(true)
        tap("Continue")
        app.advanceUntil { !app.shows("Real stone") }
        tap("Continue")
        app.awaitText("Home")
        assertEquals(0, interstitials())

        restart()
        app.awaitText("Home")
        assertFalse(app.shows("Real stone"))
    }
}
