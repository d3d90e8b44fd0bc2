package com.velmevik.platforms.analytics

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.velmevik.platforms.Recorded
import com.velmevik.platforms.ShadowAppsFlyer
import com.velmevik.platforms.ShadowFirebaseAnalytics
import com.velmevik.platforms.ShadowStore
import com.velmevik.platforms.ShadowYandexMetrica
import com.velmevik.stonestwo.AppDriver
import com.velmevik.stonestwo.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Analytics and attribution (job 18): the three services, and AppsFlyer's organic status. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowStore::class, ShadowFirebaseAnalytics::class, ShadowYandexMetrica::class, ShadowAppsFlyer::class])
class AnalyticsJobTest {
    init { ShadowStore.catalogue = true }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val app = AppDriver(rule)

    private fun tap(text: String) {
        app.awaitText(text)
        rule.onAllNodesWithText(text, useUnmergedTree = true).onFirst().performClick()
        app.advanceUntil { true }
    }

    @Test
    fun eventsReachAllThreeServicesAndNonOrganicConversionChangesThePaywall() {
        app.awaitText("Real stone")
        Recorded.conversionListener!!.onConversionDataSuccess(mutableMapOf<String, Any>("af_status" to "Non-organic"))
        tap("Continue")
        app.advanceUntil { !app.shows("Real stone") }
        tap("Continue")
        app.awaitText("Get full access")
        assertTrue(app.shows("Auto-renewable subscription. Cancel anytime."))
        assertTrue(app.shows("Continue"))
        assertFalse(app.shows("Subscribe") || app.shows("Terms") || app.shows("per week", substring = true))

        val firebase = Recorded.names("firebase")
        for (event in listOf("view_launch_screen", "appsFlyer_data", "onboarding_page_0", "onboarding_page_2"))
            assertTrue(event, event in firebase)
        assertEquals(firebase.sorted(), Recorded.names("appsflyer").sorted())
        assertEquals(firebase.sorted(), Recorded.names("appmetrica").sorted())
    }
}
