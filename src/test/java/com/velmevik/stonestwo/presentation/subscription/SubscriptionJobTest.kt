package com.velmevik.stonestwo.presentation.subscription

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.velmevik.platforms.Recorded
import com.velmevik.platforms.ShadowAppsFlyer
import com.velmevik.platforms.ShadowFirebaseAnalytics
import com.velmevik.platforms.ShadowInterstitialAd
import com.velmevik.platforms.ShadowStore
import com.velmevik.platforms.ShadowYandexMetrica
import com.velmevik.platforms.premium.abstractions.PremiumStatusProvider
import com.velmevik.stonestwo.AppDriver
import com.velmevik.stonestwo.MainActivity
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

/**
 * The in-app subscription screen (job 3) and the access sheets. The store stand-in starts without
 * a catalogue, as RevenueCat answers here: offerings fail to load.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowStore::class, ShadowInterstitialAd::class, ShadowFirebaseAnalytics::class, ShadowYandexMetrica::class, ShadowAppsFlyer::class])
class SubscriptionJobTest {
    init { ShadowStore.catalogue = false }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val app = AppDriver(rule)

    private fun tap(text: String) {
        app.awaitText(text)
        rule.onAllNodesWithText(text, useUnmergedTree = true).onFirst().performClick()
        app.advanceUntil { true }
    }

    private fun tapClose() {
        val clickable = rule.onAllNodes(hasClickAction())
        clickable[clickable.fetchSemanticsNodes().withIndex().minBy { it.value.boundsInRoot.top }.index].performClick()
        app.advanceUntil { true }
    }

    private fun interstitials() = Recorded.events.count { it == "ads:interstitial" }

    /** Offerings failed, so the onboarding has no paywall page: Continue on Vision leads home. */
    private fun toHome() {
        app.awaitText("Real stone")
        tap("Continue")
        app.advanceUntil { !app.shows("Real stone") }
        tap("Continue")
        tap("Not now")
        app.awaitText("Home")
        assertEquals(1, interstitials())
    }

    private fun dismiss(title: String) {
        app.awaitText(title, substring = true)
        tap("OK")
        assertFalse(app.shows(title, substring = true))
    }

    @Test
    fun subscriptionScreenFromHomeAndBannersWhileBillingAnswersUnpaid() {
        toHome()
        tap("Try Premium")
        app.awaitText("Unlock Premium")
        assertTrue(app.shows("3 days free, then $8,99 per week", substring = true))
        dismiss("Subscriptions unavailable")

        tap("Continue") // purchase before offerings loaded
        dismiss("Subscriptions unavailable")
        assertTrue("subscription_failed" in Recorded.names("firebase"))
        tap("Restore")
        dismiss("Purchase failed")
        tap("Terms")
        assertEquals("https://app.example/terms.html", shadowOf(rule.activity).nextStartedActivity.dataString)
        tap("Privacy")
        assertEquals("https://app.example/privacy_android.html", shadowOf(rule.activity).nextStartedActivity.dataString)
        tapClose()
        app.awaitText("Try Premium")
        assertEquals(2, interstitials())
        assertFalse(GlobalContext.get().get<PremiumStatusProvider>().isPremium)

        rule.onNodeWithContentDescription("Settings").performClick()
        tap("Go Premium")
        app.awaitText("Unlock Premium")
        tapClose()
        app.awaitText("Settings")
        rule.activity.onBackPressedDispatcher.onBackPressed()
        tap("History")
        tap("Go Premium")
        app.awaitText("Unlock Premium")
    }

    @Test
    fun detectorAccessSheetRewardsTheDetectorOrOpensTheSubscriptionScreenOnceOfferingsLoad() {
        toHome()
        tap("Detector")
        tap("Start")
        app.awaitText("Unlock access")

        tap("Go Premium")
        dismiss("Subscriptions aren't available")
        ShadowStore.catalogue = true
        tap("Go Premium") // still the error state: the dialog, and the offerings load again
        dismiss("Subscriptions aren't available")
        tap("Go Premium")
        app.awaitText("Unlock Premium")
        assertTrue(app.shows("$4.99 per week", substring = true))
        tap("Continue") // the user cancels the purchase: an interstitial
        app.advanceUntil { interstitials() == 2 }
        tapClose()
        app.awaitText("Magnetic detector")

        tap("Start")
        tap("Watch an ad")
        app.awaitText("Stop")
    }
}
