package com.velmevik.stonestwo.presentation.rock

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import com.stonecheck.R
import com.velmevik.stonestwo.AppDriver
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.data.remote.pojo.CollectionItemDto
import com.velmevik.stonestwo.data.remote.pojo.WishListResult
import com.velmevik.stonestwo.data.result.Success
import com.velmevik.stonestwo.presentation.BackendLine
import com.velmevik.stonestwo.presentation.NewDevice
import com.velmevik.stonestwo.presentation.back
import com.velmevik.stonestwo.presentation.clickableAt
import com.velmevik.stonestwo.presentation.collect
import com.velmevik.stonestwo.presentation.colourOf
import com.velmevik.stonestwo.presentation.data
import com.velmevik.stonestwo.presentation.idle
import com.velmevik.stonestwo.presentation.s
import com.velmevik.stonestwo.presentation.tap
import com.velmevik.stonestwo.presentation.toHome
import kotlinx.coroutines.runBlocking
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

/** Job 10: the card of a stone in my collection, opened from history; and its error state. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
class StoneCardJobTest {
    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(NewDevice()).around(rule)

    private val app by lazy { AppDriver(rule) }

    private fun wishlist() = runBlocking { (data().getWishList() as Success<List<WishListResult>>).value.map { it.stone.id } }
    private fun collection() = runBlocking { (data().getCollectionsList() as Success<List<CollectionItemDto>>).value.map { it.stone.id } }

    /** The heart at the end of the header row that holds the stone's name. */
    private fun heart() = rule.clickableAt(
        rule.activity.window.decorView.width - 30f,
        rule.onAllNodesWithText("Ruby")[0].fetchSemanticsNode().boundsInRoot.center.y + 10
    )

    @Test
    fun showsDetailsTogglesTheWishlistOpensTheGalleryAndDeletesFromTheCollection() {
        app.toHome()
        collect(2, 0xE0115F, photos = 2)
        app.tap(rule.s(R.string.my_history_title))
        app.tap("Ruby")
        app.awaitText("Al2O3:Cr")
        for (text in listOf("$100 - $15,000 / ct", "9", "red, pinkish red", rule.s(R.string.s_stone, "Precious"),
                rule.s(R.string.your_collection), "Dust from cutting is an irritant; do not inhale.",
                "Ruby is the red variety of corundum, coloured by chromium. It is one of the four classic precious stones."))
            assertTrue(text, app.shows(text))

        // The heart (drawables 2131230862/2131230863) follows the server's wishlist.
        assertEquals(0xD9D9D9, rule.colourOf(heart()))
        heart().performClick()
        app.advanceUntil { rule.colourOf(heart()) == 0xE53950 }
        assertEquals(listOf(2), wishlist())
        heart().performClick()
        app.advanceUntil { rule.colourOf(heart()) == 0xD9D9D9 }
        assertEquals(emptyList<Int>(), wishlist())

        rule.onAllNodesWithText(rule.s(R.string.see_all))[0].performClick()
        app.awaitText("1/2")
        app.back()

        // Delete from the collection: cancel first, then confirm.
        val trash = { rule.clickableAt(rule.activity.window.decorView.width - 30f, 30f).performClick() }
        trash()
        app.tap(rule.s(R.string.cancel_action))
        assertFalse(app.shows(rule.s(R.string.do_you_want_to_delete_collection)))
        assertEquals(listOf(2), collection())
        trash()
        app.tap(rule.s(R.string.delete_action))
        app.advanceUntil { !app.shows(rule.s(R.string.your_collection)) }
        assertEquals(emptyList<Int>(), collection())
        assertTrue(app.shows("Al2O3:Cr"))
    }

    @Test
    fun errorsShowRetryOrADialogWhoseActionRepeatsTheCall() {
        app.toHome()
        collect(2, 0xE0115F, photos = 1)
        app.tap(rule.s(R.string.my_history_title))
        app.awaitText("Ruby")
        BackendLine.down = true
        app.tap("Ruby")
        app.awaitText(rule.s(R.string.error_loading))
        BackendLine.down = false
        app.tap(rule.s(R.string.error_loading))
        app.awaitText("Al2O3:Cr")

        BackendLine.down = true
        heart().performClick()
        app.awaitText(rule.s(R.string.failed_to_update_to_favourite))
        BackendLine.down = false
        app.tap(rule.s(R.string.share))
        app.advanceUntil { rule.colourOf(heart()) == 0xE53950 }
        assertEquals(listOf(2), wishlist())

        BackendLine.down = true
        rule.clickableAt(rule.activity.window.decorView.width - 30f, 30f).performClick()
        app.tap(rule.s(R.string.delete_action))
        app.awaitText(rule.s(R.string.failed_to_update_collection))
        BackendLine.down = false
        app.tap(rule.s(R.string.continue_process))
        app.advanceUntil { !app.shows(rule.s(R.string.failed_to_update_collection)) }
        assertTrue(app.shows(rule.s(R.string.your_collection)))
        assertEquals(listOf(2), collection())
    }
}
