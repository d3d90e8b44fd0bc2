/*
 * Runs MainActivity under Robolectric, with the store, ads and analytics SDKs replaced by the
 * shadows in @Config. It checks the subscription screen while offerings fail, and the detector's
 * access sheet once ShadowStore.catalogue turns on. Events are read back from Recorded by name, so
 * interstitials() counts every interstitial shown so far in the test. Each test must call toHome
 * first, since it asserts that exactly one interstitial has been shown by then.
 */
package com.velmevik.stonestwo.presentation.subscription

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.velmevik.platforms.*
import com.velmevik.platforms.premium.abstractions.PremiumStatusProvider
import com.velmevik.stonestwo.*
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*

/**
 * The in-app subscription screen (job 3) and the detector's access sheet. The store stand-in
 * starts without a catalogue, as RevenueCat answers here: offerings fail to load.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowStore::class, ShadowInterstitialAd::class, ShadowFirebaseAnalytics::class, ShadowYandexMetrica::class, ShadowAppsFlyer::class])
class SubscriptionJobTest {
    // Set in the constructor so the catalogue is off before the rule launches the activity; JUnit
    // builds a new instance per test, so the second test starts with it off again after the first
    // one sets it true.
    init { ShadowStore.catalogue = false }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val app = AppDriver(rule)
    private fun interstitials() = Recorded.names("ads").count { it == "interstitial" }

    /** Offerings failed, so the onboarding has no paywall page: Continue on Vision leads home. */
    private fun toHome() {
        app.passOnboardingPages()
        app.tap("Not now")
        app.awaitText("Home")
        assertEquals(1, interstitials())
    }

    // Waits for a dialog text containing title, taps OK, and then checks that no text containing
    // title remains.
    private fun dismiss(title: String) {
        app.awaitText(title, substring = true)
        app.tap("OK")
        assertFalse(app.shows(title, substring = true))
    }

    @Test
    fun subscriptionScreenFromHomeAndBannersWhileBillingAnswersUnpaid() {
        toHome()
        app.tap("Try Premium")
        assertTrue(app.shows("3 days free, then $8,99 per week", substring = true))
        dismiss("Subscriptions unavailable")
        app.tap("Continue") // purchase before offerings loaded
        dismiss("Subscriptions unavailable")
        assertTrue("subscription_failed" in Recorded.names("firebase"))
        app.tap("Restore")
        dismiss("Purchase failed")
        app.tap("Terms")
        assertEquals("https://app.example/terms.html", shadowOf(rule.activity).nextStartedActivity.dataString)
        app.tap("Privacy")
        assertEquals("https://app.example/privacy_android.html", shadowOf(rule.activity).nextStartedActivity.dataString)
        app.tapClose()
        app.awaitText("Try Premium")
        // Closing the screen adds a second interstitial to the one counted in toHome.
        assertEquals(2, interstitials())
        // Nothing in this test grants premium, so the status read from Koin stays false.
        assertFalse(GlobalContext.get().get<PremiumStatusProvider>().isPremium)

        rule.onNodeWithContentDescription("Settings").performClick()
        app.tap("Go Premium")
        app.awaitText("Unlock Premium")
        app.tapClose()
        app.awaitText("Settings")
        // Goes back from settings to home so the History tab can be reached; its own Go Premium
        // must open the same screen.
        rule.activity.onBackPressedDispatcher.onBackPressed()
        app.tap("History")
        app.tap("Go Premium")
        app.awaitText("Unlock Premium")
    }

    @Test
    fun detectorAccessSheetRewardsTheDetectorOrOpensTheSubscriptionScreenOnceOfferingsLoad() {
        toHome()
        app.tap("Detector")
        app.tap("Start")
        app.awaitText("Unlock access")
        app.tap("Go Premium")
        dismiss("Subscriptions aren't available")
        ShadowStore.catalogue = true
        app.tap("Go Premium") // still the error state: the dialog, and the offerings load again
        dismiss("Subscriptions aren't available")
        // The third tap finds the offerings that the second tap fetched, so the subscription
        // screen opens with the weekly price instead of the dialog.
        app.tap("Go Premium")
        app.awaitText("$4.99 per week", substring = true)
        app.tap("Continue") // the user cancels the purchase: an interstitial
        app.advanceUntil { interstitials() == 2 }
        app.tapClose()

        app.tap("Start")
        // Watching the ad grants access, so the detector starts and shows Stop.
        app.tap("Watch an ad")
        app.awaitText("Stop")
    }
}
