package com.velmevik.stonestwo.presentation.settings

import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.stonecheck.R
import com.velmevik.stonestwo.AppDriver
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.presentation.NewDevice
import com.velmevik.stonestwo.presentation.back
import com.velmevik.stonestwo.presentation.s
import com.velmevik.stonestwo.presentation.tap
import com.velmevik.stonestwo.presentation.toHome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 7: the settings screen's rows and banner. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
class SettingsJobTest {
    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(NewDevice()).around(rule)

    private val app by lazy { AppDriver(rule) }

    private fun started(row: Int): Intent {
        app.tap(rule.s(row))
        return shadowOf(rule.activity).nextStartedActivity
    }

    private fun openSettings() {
        rule.onNodeWithContentDescription(rule.s(R.string.settings_title)).performClick()
        app.awaitText(rule.s(R.string.settings_invite))
    }

    @Test
    fun rowsSendTheirIntentsPrivacyOptionsFollowConsentAndBannerOpensSubscription() {
        app.toHome()
        openSettings()
        val store = "https://play.google.com/store/apps/details?id=${rule.activity.packageName}"

        started(R.string.settings_invite).run {
            assertEquals(Intent.ACTION_SEND to "text/plain", action to type)
            assertEquals(rule.s(R.string.invite_text) + "\n" + store, getStringExtra(Intent.EXTRA_TEXT))
        }
        started(R.string.settings_rate).run {
            assertEquals(Uri.parse("market://details?id=${rule.activity.packageName}"), data)
            assertEquals("com.android.vending", `package`)
        }
        assertEquals(Uri.parse("https://app-site.example/privacy_android.html"), started(R.string.privacy_policy).data)
        assertEquals(Uri.parse("https://app-site.example/terms.html"), started(R.string.terms_of_use).data)
        started(R.string.settings_support).run {
            assertEquals(Intent.ACTION_SENDTO to Uri.parse("mailto:"), action to data)
            val text = getStringExtra(Intent.EXTRA_TEXT)!!
            assertTrue(text, text.contains("Android Version: ${Build.VERSION.RELEASE}\nOS API Level: ${Build.VERSION.SDK_INT}\n"))
            assertTrue(text, text.contains("Model: ${Build.MODEL} [${Build.PRODUCT}]"))
        }

        // Privacy options: hidden while consent does not require them, shown once it does.
        assertFalse(app.shows(rule.s(R.string.privacy_settings)))
        val status = ConsentInformation::class.java.getDeclaredField("privacyOptionsRequirementStatus").apply { isAccessible = true }
        val consent = UserMessagingPlatform.getConsentInformation(rule.activity)
        try {
            status.set(consent, ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED)
            app.back()
            openSettings()
            app.tap(rule.s(R.string.privacy_settings))
            assertTrue(app.shows(rule.s(R.string.privacy_settings)))
        } finally {
            status.set(consent, ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED)
        }

        app.tap(rule.s(R.string.premium_banner_title))
        app.awaitText("Unlock Premium")
    }
}
