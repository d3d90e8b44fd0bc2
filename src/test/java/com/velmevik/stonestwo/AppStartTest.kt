/*
 * Launches MainActivity on a 360×800 dp screen and waits up to 30 s for the first onboarding text.
 * It then prints the screen's texts and saves a PNG; the wait is the only check.
 */
package com.velmevik.stonestwo

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.stonecheck.R
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start (README): StonesApplication and MainActivity from the manifest, against the stand-in
 * server; after the splash a new free user signs up and reaches the onboarding. Prints the screen's
 * texts and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
class AppStartTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun newFreeUserReachesTheOnboardingAfterTheSplash() {
        val app = AppDriver(rule)
        // The text is read from resources, so it matches whatever locale the activity uses.
        app.awaitText(rule.activity.getString(R.string.real_stone))
        println("Screen texts: ${app.texts()}")
        app.png("target/screen.png")
    }
}
