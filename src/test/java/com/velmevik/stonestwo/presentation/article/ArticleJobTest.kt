package com.velmevik.stonestwo.presentation.article

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import com.stonecheck.R
import com.velmevik.stonestwo.AppDriver
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.presentation.BackendLine
import com.velmevik.stonestwo.presentation.NewDevice
import com.velmevik.stonestwo.presentation.back
import com.velmevik.stonestwo.presentation.s
import com.velmevik.stonestwo.presentation.tap
import com.velmevik.stonestwo.presentation.toHome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 6: an article opened from home, first while the server is down, then after retry. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
class ArticleJobTest {
    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(NewDevice()).around(rule)

    private val app by lazy { AppDriver(rule) }

    @Test
    fun opensFromHomeWithTitlePartsAndRelatedStonesAndRetriesAfterAnError() {
        app.toHome()
        app.awaitText("Corundum: ruby and sapphire")
        BackendLine.down = true
        rule.onNode(hasClickAction() and hasText("Corundum: ruby and sapphire")).performClick()
        app.awaitText(rule.s(R.string.error_loading))
        assertFalse(app.shows("Hardness"))

        BackendLine.down = false
        app.tap(rule.s(R.string.error_loading))
        app.awaitText("Hardness")
        assertEquals(
            listOf("One mineral, two names", "Red corundum is ruby; every other colour is sapphire.", "Hardness",
                "At 9 on the Mohs scale, corundum is second only to diamond among common gems.", "Related stones"),
            app.texts().dropWhile { it != "One mineral, two names" }.take(5)
        )
        // The bar's title follows the loaded article.
        assertEquals(true, app.texts().contains("Corundum: ruby and sapphire"))
        app.back()
        app.awaitText("Precious")
    }
}
