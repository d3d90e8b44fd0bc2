/*
 * Checks a new user's home feed: the tag row with its prices, the sections shown, and the level
 * card's icons read from pixels. It also checks that every home button and the bottom bar open
 * their screens and come back. A second test fails the feed through BackendLine and retries it.
 */
package com.velmevik.stonestwo.presentation.home

import androidx.compose.ui.test.*
import com.stonecheck.R
import com.velmevik.stonestwo.presentation.BackendLine
import com.velmevik.stonestwo.presentation.JobTest
import org.junit.Assert.*
import org.junit.Test

/** Job 4: the home feed of a new free user, its buttons and the bottom bar. */
class HomeJobTest : JobTest() {
    /** The level card's stone icons as drawn: how many are checked and how many unchecked. */
    private fun levelIcons(): Pair<Int, Int>? {
        // The only horizontally scrollable node shorter than 30 px is taken as the icon row. If
        // there is none, or more than one, the result is null, so an advanceUntil on it keeps
        // waiting.
        val row = rule.onAllNodes(hasScrollAction()).fetchSemanticsNodes().singleOrNull { it.size.height < 30 }?.boundsInWindow ?: return null
        val bitmap = screen()
        // Samples one row of pixels through the row's vertical centre, with the alpha byte masked
        // off.
        val line = (row.left.toInt() until row.right.toInt()).map { bitmap.getPixel(it, row.center.y.toInt()) and 0xFFFFFF }
        // Keeps the first pixel of each run of equal colour, so every icon counts once whatever
        // its width. For example, A A B B A becomes A B A.
        val starts = line.filterIndexed { i, p -> i == 0 || line[i - 1] != p }
        // Antialiased edges form runs of other colours, which count toward neither number.
        return starts.count { it == 0x8269FF } to starts.count { it == 0xDED8FE }
    }

    @Test
    fun feedShowsCategoriesArticlesLevelAndPromoAndEveryButtonOpensItsScreen() {
        toHome()
        // Tags from the server, after "all" and "zodiac", with the top carat price of their stones.
        val upTo = { n: Int -> s(R.string.up_to_s) + n + s(R.string._crt) }
        assertEquals(listOf(s(R.string.all_stones_tag), upTo(15000), s(R.string.zodiac_stones_tag), upTo(15000),
            "Precious", upTo(15000), "Semi-precious", upTo(1500)),
            app.texts().dropWhile { it != s(R.string.all_stones_tag) }.take(8))
        listOf(s(R.string.junior), s(R.string.articles), s(R.string.unlock_all_features), "How to tell quartz varieties apart")
            .forEach { assertTrue(it, app.shows(it)) }
        // A new user has no checked icons and ten unchecked.
        assertEquals(0 to 10, levelIcons())

        val screens = mapOf(
            s(R.string.chat) to "AI helper",
            s(R.string.detection) to "Magnetic detector",
            s(R.string.recognition) to s(R.string.recognition_title),
            s(R.string.try_premium) to "Unlock Premium",
            s(R.string.search_hint) to s(R.string.searching_title),
            "Semi-precious" to "Citrine",
        )
        // After each screen, back must return to the feed, which the "Precious" tag confirms.
        for ((button, screen) in screens) {
            tap(button)
            app.awaitText(screen)
            // The semi-precious category must not list a stone from the precious one.
            if (button == "Semi-precious") assertFalse(app.shows("Ruby"))
            back()
            app.awaitText("Precious")
        }
        rule.onNodeWithContentDescription(s(R.string.settings_title)).performClick()
        app.awaitText(s(R.string.settings_invite))
        back()

        // Bottom bar: History, Home (loaded again: the level counts a stone collected meanwhile),
        // and the centre button to recognition.
        tap(s(R.string.my_history_title))
        app.awaitText(s(R.string.wishlist_title), substring = true)
        collect(2, 0xE0115F, photos = 1)
        tap(s(R.string.tab_home))
        // Waits for home to reload and show one checked and nine unchecked icons.
        app.advanceUntil { levelIcons() == 1 to 9 }
        // The click lands at the window's horizontal centre, 80 px above its bottom edge, where
        // the bar's centre button is expected.
        clickableAt(rule.activity.window.decorView.width / 2f, rule.activity.window.decorView.height - 80f).performClick()
        app.awaitText(s(R.string.recognition_title))
    }

    @Test
    fun serverDownShowsTheErrorItemAndRetryLoadsAgain() {
        // Waits for onboarding before cutting the server, so the failure hits home's feed load.
        app.awaitText(s(R.string.real_stone))
        BackendLine.down = true
        toHome()
        app.awaitText(s(R.string.error_loading))
        assertFalse(app.shows("Precious"))
        tap(s(R.string.error_loading))
        // A retry while the server is still down fails again, and the error item stays.
        idle()
        assertTrue(app.shows(s(R.string.error_loading)))

        BackendLine.down = false
        tap(s(R.string.error_loading))
        app.awaitText("Precious")
        assertTrue(app.shows("How to tell quartz varieties apart"))
    }
}
