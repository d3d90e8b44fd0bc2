package com.velmevik.stonestwo.presentation.home

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.stonecheck.R
import com.velmevik.stonestwo.AppDriver
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.presentation.BackendLine
import com.velmevik.stonestwo.presentation.NewDevice
import com.velmevik.stonestwo.presentation.back
import com.velmevik.stonestwo.presentation.clickableAt
import com.velmevik.stonestwo.presentation.collect
import com.velmevik.stonestwo.presentation.idle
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 4: the home feed of a new free user, its buttons and the bottom bar. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
class HomeJobTest {
    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(NewDevice()).around(rule)

    private val app by lazy { AppDriver(rule) }

    /** The level card's stone icons as drawn: how many are checked and how many unchecked. */
    private fun levelIcons(): Pair<Int, Int>? {
        val row = rule.onAllNodes(hasScrollAction()).fetchSemanticsNodes().singleOrNull { it.size.height < 30 }?.boundsInWindow ?: return null
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        val line = (row.left.toInt() until row.right.toInt()).map { bitmap.getPixel(it, row.center.y.toInt()) and 0xFFFFFF }
        val starts = line.filterIndexed { i, p -> i == 0 || line[i - 1] != p }
        return starts.count { it == 0x8269FF } to starts.count { it == 0xDED8FE }
    }

    @Test
    fun feedShowsCategoriesArticlesLevelAndPromoAndEveryButtonOpensItsScreen() {
        app.toHome()
        // Tags from the server, after "all" and "zodiac", with the top carat price of their stones.
        val upTo = { n: Int -> rule.s(R.string.up_to_s) + n + rule.s(R.string._crt) }
        val categories = app.texts().dropWhile { it != rule.s(R.string.all_stones_tag) }.take(12)
        assertEquals(listOf(rule.s(R.string.all_stones_tag), upTo(15000), rule.s(R.string.zodiac_stones_tag), upTo(15000),
            "Precious", upTo(15000), "Semi-precious", upTo(1500), "Quartz family", upTo(1500), "Volcanic", ""), categories)
        listOf(R.string.junior, R.string.articles, R.string.unlock_all_features).forEach { assertTrue(app.shows(rule.s(it))) }
        assertTrue(app.shows("How to tell quartz varieties apart"))
        assertEquals(0 to 10, levelIcons())

        val screens = mapOf(
            rule.s(R.string.chat) to "AI helper",
            rule.s(R.string.detection) to "Magnetic detector",
            rule.s(R.string.recognition) to rule.s(R.string.recognition_title),
            rule.s(R.string.try_premium) to "Unlock Premium",
            rule.s(R.string.search_hint) to rule.s(R.string.searching_title),
            "Semi-precious" to "Citrine",
        )
        for ((button, screen) in screens) {
            app.tap(button)
            app.awaitText(screen)
            if (button == "Semi-precious") assertFalse(app.shows("Ruby"))
            app.back()
            app.awaitText("Precious")
        }
        rule.onNodeWithContentDescription(rule.s(R.string.settings_title)).performClick()
        app.awaitText(rule.s(R.string.settings_invite))
        app.back()

        // Bottom bar: History, Home (loaded again: the level counts a stone collected meanwhile),
        // and the centre button to recognition.
        app.tap(rule.s(R.string.my_history_title))
        app.awaitText(rule.s(R.string.wishlist_title), substring = true)
        collect(2, 0xE0115F, photos = 1)
        app.tap(rule.s(R.string.tab_home))
        app.awaitText("Precious")
        app.advanceUntil { levelIcons() == 1 to 9 }
        val window = rule.activity.window.decorView
        rule.clickableAt(window.width / 2f, window.height - 80f).performClick()
        app.awaitText(rule.s(R.string.recognition_title))
    }

    @Test
    fun serverDownShowsTheErrorItemAndRetryLoadsAgain() {
        app.awaitText(rule.s(R.string.real_stone))
        BackendLine.down = true
        app.toHome()
        app.awaitText(rule.s(R.string.error_loading))
        assertFalse(app.shows("Precious"))
        app.tap(rule.s(R.string.error_loading))
        app.idle()
        assertTrue(app.shows(rule.s(R.string.error_loading)))

        BackendLine.down = false
        app.tap(rule.s(R.string.error_loading))
        app.awaitText("Precious")
        assertTrue(app.shows("How to tell quartz varieties apart"))
        assertEquals(0 to 10, levelIcons())
    }
}
