package com.velmevik.stonestwo.presentation.search

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.unit.dp
import com.stonecheck.R
import com.velmevik.stonestwo.AppDriver
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.presentation.BackendLine
import com.velmevik.stonestwo.presentation.NewDevice
import com.velmevik.stonestwo.presentation.back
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

/** Job 5: search from home; typing, the tag chips, the zodiac pager and a stone's card. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
class SearchJobTest {
    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(NewDevice()).around(rule)

    private val app by lazy { AppDriver(rule) }
    private val all = listOf("Amethyst", "Ruby", "Sapphire", "Emerald", "Citrine", "Obsidian")
    private fun stones() = app.texts().filter { it in all }
    private fun field() = rule.onNode(hasSetTextAction())

    @Test
    fun typingChipsZodiacPagerAndStonesOpenTheirCards() {
        app.toHome()
        app.tap(rule.s(R.string.search_hint))
        app.awaitText("Obsidian")
        assertEquals(all, stones())

        field().performTextInput("rub")
        app.advanceUntil { stones() == listOf("Ruby") }
        field().performTextClearance()
        field().performTextInput("zzz")
        app.awaitText(rule.s(R.string.no_stones_founded))
        assertEquals(emptyList<String>(), stones())
        field().performTextClearance()
        app.awaitText("Obsidian")

        // Chips: all and zodiac, then the server's tags.
        val chips = listOf(rule.s(R.string.all_stones_tag_short), rule.s(R.string.zodiac_stones_tag_short), "Precious")
        assertEquals(chips, app.texts().dropWhile { it != chips[0] }.take(3))
        app.tap("Precious")
        app.advanceUntil { stones() == listOf("Ruby", "Sapphire", "Emerald") }
        app.tap(rule.s(R.string.all_stones_tag_short))
        app.advanceUntil { stones() == all }
        app.tap(rule.s(R.string.zodiac_stones_tag_short))
        app.awaitText("Aries")

        // The pager's arrows: next, next (Pisces is the last page), next again stays, then back.
        for (sign in listOf("Taurus", "Pisces", "Pisces", "Taurus")) {
            val (prev, next) = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes()
                .filter { it.size.width == it.size.height && it.size.width == with(rule.density) { 32.dp.roundToPx() } }.sortedBy { it.boundsInRoot.left }
            rule.onNode(SemanticsMatcher("arrow") { it.id == (if (sign == "Taurus" && app.shows("Pisces")) prev else next).id }).performClick()
            app.idle(1000)
            app.awaitText(sign)
        }
        // A zodiac stone expands, then opens its card.
        assertFalse(app.shows(rule.s(R.string.open_stone_card_action)))
        app.tap("Emerald")
        app.tap(rule.s(R.string.open_stone_card_action))
        app.awaitText("Be3Al2(SiO3)6")
        app.back()
        app.awaitText("Taurus")

        // Server down: the grid shows the error, its retry loads again; a stone opens its card.
        BackendLine.down = true
        field().performTextInput("sap")
        app.awaitText(rule.s(R.string.error_loading))
        BackendLine.down = false
        app.tap(rule.s(R.string.error_loading))
        app.advanceUntil { stones() == listOf("Sapphire") }
        app.tap("Sapphire")
        app.awaitText("Al2O3")
        assertTrue(app.shows("Ratnapura, Sri Lanka") || app.shows(rule.s(R.string.rock_description)))
    }
}
