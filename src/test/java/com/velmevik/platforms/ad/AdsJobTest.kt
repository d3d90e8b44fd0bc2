package com.velmevik.platforms.ad

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import com.google.android.gms.ads.AdView
import com.velmevik.platforms.Recorded
import com.velmevik.platforms.ShadowAppsFlyer
import com.velmevik.platforms.ShadowFirebaseAnalytics
import com.velmevik.platforms.ShadowInterstitialAd
import com.velmevik.platforms.ShadowMobileAds
import com.velmevik.platforms.ShadowStore
import com.velmevik.platforms.ShadowYandexMetrica
import com.velmevik.platforms.premium.abstractions.PremiumStatusProvider
import com.velmevik.stonestwo.AppDriver
import com.velmevik.stonestwo.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Ads and consent (job 17), on the ads SDK stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowMobileAds::class, ShadowInterstitialAd::class, ShadowStore::class, ShadowFirebaseAnalytics::class, ShadowYandexMetrica::class, ShadowAppsFlyer::class])
class AdsJobTest {
    init { ShadowStore.catalogue = false }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val app = AppDriver(rule)

    private fun tap(text: String) {
        app.awaitText(text)
        rule.onAllNodesWithText(text, useUnmergedTree = true).onFirst().performClick()
        app.advanceUntil { true }
    }

    private fun count(event: String) = synchronized(Recorded.events) { Recorded.events.count { it == event } }

    private fun banners(view: View = rule.activity.window.decorView): Int =
        (if (view is AdView) 1 else 0) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).sumOf { banners(g.getChildAt(it)) } } ?: 0)

    private fun leaveAndReturn() {
        rule.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        app.advanceUntil { true }
    }

    private fun enterRecognitionAndBack() {
        tap("Identify")
        app.advanceUntil { !app.shows("Detector") }
        rule.activity.onBackPressedDispatcher.onBackPressed()
        app.awaitText("Detector")
    }

    @Test
    fun freeUserGetsTheAppOpenAdAtStartAndOnReturnInterstitialsAndTheBanner() {
        app.awaitText("Real stone")
        assertEquals(1, count("firebase:appopen_view"))
        tap("Continue")
        app.advanceUntil { !app.shows("Real stone") }
        tap("Continue") // no paywall page (offerings failed): the interstitial, then home
        tap("Not now")
        app.awaitText("Try Premium")
        assertEquals(1, count("ads:interstitial"))
        app.advanceUntil { banners() == 1 }

        leaveAndReturn()
        app.advanceUntil { count("firebase:appopen_view") == 2 }

        enterRecognitionAndBack()
        assertEquals(1, count("ads:interstitial"))
        enterRecognitionAndBack()
        assertEquals(2, count("ads:interstitial"))
        assertEquals(1, count("ads:init"))
    }

    @Test
    fun premiumUserGetsNoAds() {
        GlobalContext.get().get<PremiumStatusProvider>().setIsPremium(true)
        app.awaitText("Detector")
        leaveAndReturn()
        enterRecognitionAndBack()
        enterRecognitionAndBack()
        assertEquals(0, banners())
        assertEquals(0, count("ads:interstitial"))
        assertEquals(0, count("firebase:appopen_view"))
    }
}
