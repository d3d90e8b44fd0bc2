/*
 * Runs end-to-end ad tests through AppDriver on MainActivity, with every service shadowed and
 * offerings failing. The tests check a free user's app-open ads, interstitials and banner, the
 * callback order of the app-open ad cache, and that a premium user sees no ads. Ads are counted
 * from Recorded events and by walking the view tree for AdView instances.
 */
package com.velmevik.platforms.ad

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.Lifecycle
import com.google.android.gms.ads.AdView
import com.velmevik.platforms.*
import com.velmevik.platforms.ad.appOpen.AppOpenAdRepository
import com.velmevik.platforms.ad.appOpen.deferred.DeferredAppOpenSpot
import com.velmevik.platforms.premium.abstractions.PremiumStatusProvider
import com.velmevik.stonestwo.*
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.*

/** Ads and consent (job 17), on the ads SDK stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowMobileAds::class, ShadowInterstitialAd::class, ShadowStore::class, ShadowFirebaseAnalytics::class, ShadowYandexMetrica::class, ShadowAppsFlyer::class])
class AdsJobTest {
    // Runs before the rule launches the activity, so the first offerings request already fails and
    // onboarding has no paywall page.
    init { ShadowStore.catalogue = false }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val app = AppDriver(rule)

    private fun count(event: String) = synchronized(Recorded.events) { Recorded.events.count { it == event } }

    // Recurses through every ViewGroup from the window's root view; for example, one banner
    // anywhere in the hierarchy gives 1.
    private fun banners(view: View = rule.activity.window.decorView): Int =
        (if (view is AdView) 1 else 0) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).sumOf { banners(g.getChildAt(it)) } } ?: 0)

    private fun leaveAndReturn() {
        // Dropping to CREATED stops the activity, as if the user had left, and resuming brings it
        // back; the first test expects this return to show a second app-open ad.
        rule.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        app.advanceUntil { true }
    }

    private fun enterRecognitionAndBack() {
        app.tap("Identify")
        // Waits until the Detector text is gone, meaning recognition has opened, before pressing
        // back.
        app.advanceUntil { !app.shows("Detector") }
        rule.activity.onBackPressedDispatcher.onBackPressed()
        app.awaitText("Detector")
    }

    @Test
    fun freeUserGetsTheAppOpenAdAtStartAndOnReturnInterstitialsAndTheBanner() {
        app.awaitText("Real stone")
        app.advanceUntil { count("firebase:appopen_view") == 1 }
        app.passOnboardingPages() // no paywall page (offerings failed): an interstitial, then home
        app.tap("Not now")
        app.awaitText("Detector")
        assertEquals(1, count("ads:interstitial"))
        app.advanceUntil { banners() == 1 }

        leaveAndReturn()
        app.advanceUntil { count("firebase:appopen_view") == 2 }
        enterRecognitionAndBack()
        assertEquals(1, count("ads:interstitial"))
        enterRecognitionAndBack() // every second entry
        assertEquals(2, count("ads:interstitial"))
        // ads:init stays at 1 through the return and both recognition visits, so the ads SDK is
        // initialised once per run.
        assertEquals(1, count("ads:init"))
    }

    @Test
    fun cachingWhileAnAdLoadsOrWaitsToBeShownStillCallsBack() {
        app.awaitText("Real stone")
        app.advanceUntil { count("firebase:appopen_view") == 1 }
        val ads = GlobalContext.get().get<AppOpenAdRepository>()
        val done = mutableListOf<Int>()
        rule.runOnUiThread {
            ads.showWhenAvailable(DeferredAppOpenSpot.BackToApp) // shows the cached ad
            ads.cache { done += 1 } // loads the next
            ads.cache { done += 2 } // while that load runs
            ads.showWhenAvailable(DeferredAppOpenSpot.BackToApp) // waits for the load
            ads.cache { done += 3 }
        }
        // Three views in all: the startup ad and the two showWhenAvailable calls.
        app.advanceUntil { count("firebase:appopen_view") == 3 }
        // The callbacks registered during the running load and the pending show fire before
        // callback 1, which started that load.
        assertEquals(listOf(2, 3, 1), done)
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
