/*
 * Exercises the search screen from home. The typed query, the tag chips and the zodiac pager each
 * narrow the list, which stones() reads back as known stone names in on-screen order. The test
 * then opens cards from the zodiac list and from a search. It also checks that a query typed while
 * BackendLine.down is set shows the error, and that tapping it retries.
 */
package com.velmevik.stonestwo.presentation.search

import androidx.compose.ui.test.*
import androidx.compose.ui.unit.dp
import com.stonecheck.R
import com.velmevik.stonestwo.presentation.BackendLine
import com.velmevik.stonestwo.presentation.JobTest
import org.junit.Assert.*
import org.junit.Test

/** Job 5: search from home; typing, the tag chips, the zodiac pager and a stone's card. */
class SearchJobTest : JobTest() {
    /**
     * Kept in the order the unfiltered list shows them, since the first assertEquals compares
     * order and not just membership.
     */
    private val all = listOf("Amethyst", "Ruby", "Sapphire", "Emerald", "Citrine", "Obsidian")
    /**
     * Keeps the order of app.texts() and drops every text that is not a stone name, such as chips
     * and headers.
     */
    private fun stones() = app.texts().filter { it in all }
    private fun field() = rule.onNode(hasSetTextAction())

    @Test
    fun typingChipsZodiacPagerAndStonesOpenTheirCards() {
        toHome()
        tap(s(R.string.search_hint))
        app.awaitText("Obsidian")
        assertEquals(all, stones())

        field().performTextInput("rub")
        app.advanceUntil { stones() == listOf("Ruby") }
        field().performTextClearance()
        field().performTextInput("zzz")
        app.awaitText(s(R.string.no_stones_founded))
        assertEquals(emptyList<String>(), stones())
        field().performTextClearance()
        app.awaitText("Obsidian")

        // Chips: all and zodiac, then the server's tags.
        val chips = listOf(s(R.string.all_stones_tag_short), s(R.string.zodiac_stones_tag_short), "Precious")
        // dropWhile skips everything before the first chip, so the three chips must be adjacent
        // and in this order.
        assertEquals(chips, app.texts().dropWhile { it != chips[0] }.take(3))
        tap("Precious")
        app.advanceUntil { stones() == listOf("Ruby", "Sapphire", "Emerald") }
        tap(chips[0])
        app.advanceUntil { stones() == all }
        tap(chips[1])
        app.awaitText("Aries")

        // The pager's arrows: next, next (Pisces is the last page), next again stays, then back.
        for (sign in listOf("Taurus", "Pisces", "Pisces", "Taurus")) {
            // The arrows are told apart from other clickable nodes only by being 32 dp squares;
            // sorted by left edge, the first is previous and the second is next, and fewer than
            // two such nodes makes the destructuring throw.
            val (prev, next) = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes()
                .filter { it.size.width == it.size.height && it.size.width == with(rule.density) { 32.dp.roundToPx() } }
                .sortedBy { it.boundsInRoot.left }
            // Taurus is reached by next from Aries on the first pass and by previous from Pisces
            // on the last; the check for Pisces tells the two passes apart.
            val arrow = if (sign == "Taurus" && app.shows("Pisces")) prev else next
            rule.onNode(SemanticsMatcher("arrow") { it.id == arrow.id }).performClick()
            idle(1000)
            app.awaitText(sign)
        }
        // A zodiac stone expands, then opens its card.
        assertFalse(app.shows(s(R.string.open_stone_card_action)))
        tap("Emerald")
        tap(s(R.string.open_stone_card_action))
        app.awaitText("Be3Al2(SiO3)6")
        back()
        app.awaitText("Taurus")

        // Server down: the grid shows the error, its retry loads again; a stone opens its card.
        BackendLine.down = true
        field().performTextInput("sap")
        app.awaitText(s(R.string.error_loading))
        BackendLine.down = false
        tap(s(R.string.error_loading))
        // The retry keeps the query, so the list ends with Sapphire alone.
        app.advanceUntil { stones() == listOf("Sapphire") }
        tap("Sapphire")
        app.awaitText("Al2O3")
    }
}
