/*
 * Drives the stone card through the UI and checks each action against the server's data:
 * wishlist() and collection() read the lists back as stone ids after each tap. Both tests reach
 * the card the same way, with toHome and then openRubyFromHistory. The second test sets
 * BackendLine.down around single taps, so each failing call and its retry, from the error text or
 * from a dialog, is seen on its own.
 */
package com.velmevik.stonestwo.presentation.rock

import androidx.compose.ui.test.*
import com.stonecheck.R
import com.velmevik.stonestwo.data.remote.pojo.CollectionItemDto
import com.velmevik.stonestwo.data.remote.pojo.WishListResult
import com.velmevik.stonestwo.data.result.Success
import com.velmevik.stonestwo.presentation.BackendLine
import com.velmevik.stonestwo.open
import com.velmevik.stonestwo.presentation.JobTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test

/** Job 10: the card of a stone in my collection, opened from history; and its error paths. */
class StoneCardJobTest : JobTest() {
    /**
     * Blocks on the data layer and casts to Success, so a failed call throws ClassCastException
     * here instead of giving an empty list; both tests call it only while BackendLine.down is
     * false.
     */
    private fun wishlist() = runBlocking { (data().getWishList() as Success<List<WishListResult>>).value.map { it.stone.id } }
    private fun collection() = runBlocking { (data().getCollectionsList() as Success<List<CollectionItemDto>>).value.map { it.stone.id } }

    /** The heart at the end of the header row that holds the stone's name. */
    private fun heart() = clickableAt(rule.activity.window.decorView.width - 30f,
        rule.onAllNodesWithText("Ruby")[0].fetchSemanticsNode().boundsInRoot.center.y + 10)

    /**
     * After this the collection holds stone id 2, which is the id the later asserts on wishlist()
     * and collection() expect, and history lists Ruby.
     */
    private fun openRubyFromHistory() {
        collect(2, 0xE0115F, photos = 2)
        tap(s(R.string.my_history_title))
        app.awaitText("Ruby")
    }

    @Test
    fun showsDetailsTogglesTheWishlistOpensTheGalleryAndDeletesFromTheCollection() {
        toHome()
        openRubyFromHistory()
        BackendLine.slow = true // while the stone loads the card shows it loading, not the error
        app.open("Ruby", "Al2O3:Cr") { assertFalse(app.shows(s(R.string.error_loading))) }
        BackendLine.slow = false
        // Each text is passed as the assertion message, so a failure names the text that is
        // missing.
        for (text in listOf("$100 - $15,000 / ct", "red, pinkish red", s(R.string.s_stone, "Precious"), s(R.string.your_collection)))
            assertTrue(text, app.shows(text))

        // The heart (ic_favourite/ic_not_favourite) follows the server's wishlist.
        assertEquals(0xD9D9D9, colourOf(heart()))
        heart().performClick()
        // Waits on the colour rather than a fixed delay, and only then reads the wishlist, which
        // must now hold id 2; the second toggle returns it to empty.
        app.advanceUntil { colourOf(heart()) == 0xE53950 }
        assertEquals(listOf(2), wishlist())
        heart().performClick()
        app.advanceUntil { colourOf(heart()) == 0xD9D9D9 }
        assertEquals(emptyList<Int>(), wishlist())

        // Takes the first see_all match, since more than one node can carry that text; the gallery
        // opens on the first of two photos, hence 1/2.
        rule.onAllNodesWithText(s(R.string.see_all))[0].performClick()
        app.awaitText("1/2")
        back()

        // Delete from the collection: cancel first, then confirm.
        topRight().performClick()
        tap(s(R.string.cancel_action))
        assertFalse(app.shows(s(R.string.do_you_want_to_delete_collection)))
        assertEquals(listOf(2), collection())
        topRight().performClick()
        tap(s(R.string.delete_action))
        // The card stays open after the delete: the formula is still shown and only the
        // your_collection section goes.
        app.advanceUntil { !app.shows(s(R.string.your_collection)) }
        assertEquals(emptyList<Int>(), collection())
        assertTrue(app.shows("Al2O3:Cr"))
    }

    @Test
    fun errorsShowRetryOrADialogWhoseActionRepeatsTheCall() {
        toHome()
        // A card opened before must not stand in for the one that fails to load.
        app.open(s(R.string.search_hint), "Obsidian")
        app.open("Obsidian", "SiO2 (70-75%) with MgO, Fe3O4")
        // Two backs leave Obsidian's card and then search, returning home before history is
        // opened.
        back()
        back()
        openRubyFromHistory()
        BackendLine.down = true
        app.open("Ruby", s(R.string.error_loading))
        // Lets pending work settle so the error, and the absence of Obsidian, are checked after
        // the failed load has finished.
        idle()
        assertTrue(app.shows(s(R.string.error_loading)))
        assertFalse(app.shows("Obsidian"))
        BackendLine.down = false
        // Tapping the error text is the retry; with the backend up again, the card loads and shows
        // the formula.
        tap(s(R.string.error_loading))
        app.awaitText("Al2O3:Cr")

        BackendLine.down = true
        heart().performClick()
        // With the backend down the toggle fails and this message appears; its share action,
        // tapped below once the backend is up, makes the toggle succeed.
        app.awaitText(s(R.string.failed_to_update_to_favourite))
        BackendLine.down = false
        tap(s(R.string.share))
        app.advanceUntil { colourOf(heart()) == 0xE53950 }
        assertEquals(listOf(2), wishlist())

        BackendLine.down = true
        topRight().performClick()
        tap(s(R.string.delete_action))
        app.awaitText(s(R.string.failed_to_update_collection))
        BackendLine.down = false
        // After continue_process the dialog closes, and the stone is still shown as collected and
        // is still in the server's collection.
        tap(s(R.string.continue_process))
        app.advanceUntil { !app.shows(s(R.string.failed_to_update_collection)) }
        assertTrue(app.shows(s(R.string.your_collection)))
        assertEquals(listOf(2), collection())
    }
}
