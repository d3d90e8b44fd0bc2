/*
 * Checks each settings row by the Intent it starts, read back with Robolectric's shadowOf. It then
 * sets the consent SDK's privacy-options status by reflection so that the privacy row appears, and
 * finally follows the premium banner to the subscription screen. started() taps a row and takes
 * the next started activity, so each call must follow exactly one launch.
 */
package com.velmevik.stonestwo.presentation.settings

import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.compose.ui.test.*
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.stonecheck.R
import com.velmevik.stonestwo.presentation.JobTest
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Job 7: the settings screen's rows and banner. */
class SettingsJobTest : JobTest() {
    /**
     * If the row started nothing, nextStartedActivity gives null and the non-null return type
     * makes this call throw.
     */
    private fun started(row: Int): Intent {
        tap(s(row))
        return shadowOf(rule.activity).nextStartedActivity
    }

    private fun openSettings() {
        rule.onNodeWithContentDescription(s(R.string.settings_title)).performClick()
        app.awaitText(s(R.string.settings_invite))
    }

    @Test
    fun rowsSendTheirIntentsPrivacyOptionsFollowConsentAndBannerOpensSubscription() {
        toHome()
        openSettings()
        // The Play Store links in the invite text and in the rate intent are built from the
        // running package name, so these asserts hold for any applicationId.
        val pkg = rule.activity.packageName
        started(R.string.settings_invite).run {
            assertEquals(Intent.ACTION_SEND to "text/plain", action to type)
            assertEquals(s(R.string.invite_text) + "\nhttps://play.google.com/store/apps/details?id=$pkg", getStringExtra(Intent.EXTRA_TEXT))
        }
        started(R.string.settings_rate).run {
            assertEquals(Uri.parse("market://details?id=$pkg") to "com.android.vending", data to `package`)
        }
        assertEquals(Uri.parse("https://app-site.example/privacy_android.html"), started(R.string.privacy_policy).data)
        assertEquals(Uri.parse("https://app-site.example/terms.html"), started(R.string.terms_of_use).data)
        started(R.string.settings_support).run {
            assertEquals(Intent.ACTION_SENDTO to Uri.parse("mailto:"), action to data)
            // Uses contains rather than equals because the support text holds more lines than
            // these; the version 1.0 (1) must match the build under test.
            assertTrue(getStringExtra(Intent.EXTRA_TEXT)!!.contains("App version: 1.0 (1)\n"))
            assertTrue(getStringExtra(Intent.EXTRA_TEXT)!!.contains("Android Version: ${Build.VERSION.RELEASE}\nOS API Level: ${Build.VERSION.SDK_INT}\n"))
        }

        // Privacy options: hidden while consent does not require them, shown once it does.
        assertFalse(app.shows(s(R.string.privacy_settings)))
        // Sets the status through the private field; if the field is renamed, getDeclaredField
        // throws NoSuchFieldException.
        val status = ConsentInformation::class.java.getDeclaredField("privacyOptionsRequirementStatus").apply { isAccessible = true }
        val consent = UserMessagingPlatform.getConsentInformation(rule.activity)
        try {
            status.set(consent, ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED)
            // Leaves and reopens settings so the row's visibility is decided again under the new
            // status.
            back()
            openSettings()
            tap(s(R.string.privacy_settings))
            assertTrue(app.shows(s(R.string.privacy_settings)))
        } finally {
            // Reset in finally so that a failing step cannot leave REQUIRED on the
            // ConsentInformation instance for later code.
            status.set(consent, ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED)
        }

        tap(s(R.string.premium_banner_title))
        app.awaitText("Unlock Premium")
    }
}
