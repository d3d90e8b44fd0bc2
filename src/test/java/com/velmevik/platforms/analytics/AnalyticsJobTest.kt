/*
 * Runs the app under Robolectric with the store and the three analytics SDKs shadowed. Before the
 * onboarding it hands AppsFlyer's conversion listener a non-organic status, then walks to the
 * non-organic paywall, closes it and opens the camera screen's info sheet. It then checks the
 * Firebase event names read through Recorded, and checks that AppsFlyer and AppMetrica received
 * the same names.
 */
package com.velmevik.platforms.analytics

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.velmevik.platforms.*
import com.velmevik.stonestwo.*
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.*

/** Analytics and attribution (job 18): the three services, and AppsFlyer's organic status. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowStore::class, ShadowFirebaseAnalytics::class, ShadowYandexMetrica::class, ShadowAppsFlyer::class])
class AnalyticsJobTest {
    // The init block comes before the rule's declaration, so it runs first and the flag is set
    // before the activity launches; ShadowStore.catalogue is read on the class, so its value
    // carries over between tests in the JVM.
    init { ShadowStore.catalogue = true }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val app = AppDriver(rule)

    @Test
    fun eventsReachAllThreeServicesAndNonOrganicConversionChangesThePaywall() {
        app.awaitText("Real stone")
        // The listener is only there once the app has registered it, which is why the test waits
        // for the first onboarding text; "!!" fails the test if no listener was registered.
        Recorded.conversionListener!!.onConversionDataSuccess(mutableMapOf<String, Any>("af_status" to "Non-organic"))
        app.passOnboardingPages()
        app.awaitText("Get full access")
        assertTrue(app.shows("Auto-renewable subscription. Cancel anytime.") && app.shows("Continue"))
        // "per week" is matched as a substring because it sits inside a longer price line.
        assertFalse(app.shows("Subscribe") || app.shows("Terms") || app.shows("per week", substring = true))

        // The paywall's X, then the camera screen's info button.
        app.tapClose()
        // "Not now" dismisses the screen that follows the paywall; open then retries Identify
        // until its Cancel appears.
        app.tap("Not now")
        app.open("Identify", "Cancel")
        app.tap("Cancel")
        rule.onNodeWithContentDescription("info").performClick()
        app.awaitText("Too small")

        val firebase = Recorded.names("firebase")
        for (event in listOf("view_launch_screen", "appsFlyer_data", "onboarding_page_0", "onboarding_page_2", "view_onboarding_1",
            "view_onboarding_2", "view_subscription_screen", "click_close_subscription_screen", "stone_detector_click_info"))
            // The event name is the assertion message, so a failure names the missing event.
            assertTrue(event, event in firebase)
        // Sorted lists compare names in any order while still counting repeats, so one extra or
        // missing send fails the test.
        assertEquals(firebase.sorted(), Recorded.names("appsflyer").sorted())
        assertEquals(firebase.sorted(), Recorded.names("appmetrica").sorted())
    }
}
