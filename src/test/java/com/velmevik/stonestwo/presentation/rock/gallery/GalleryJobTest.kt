/*
 * Walks the photo gallery of a collected stone. It pages with a swipe and deletes through the
 * confirm dialog, checking photos() against the server after each step, and it ends back on the
 * stone's card once the last photo is gone.
 */
package com.velmevik.stonestwo.presentation.rock.gallery

import androidx.compose.ui.test.*
import com.stonecheck.R
import com.velmevik.stonestwo.data.remote.pojo.CollectionItemDto
import com.velmevik.stonestwo.data.result.Success
import com.velmevik.stonestwo.open
import com.velmevik.stonestwo.presentation.JobTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test

/** Job 11: the gallery of my photos of a stone: paging, deleting, and back when none is left. */
class GalleryJobTest : JobTest() {
    /**
     * Counts photos across every collection item; the cast to Success means a failed load throws
     * instead of giving zero.
     */
    private fun photos() = runBlocking {
        (data().getCollectionsList() as Success<List<CollectionItemDto>>).value.flatMap { it.userPhotos }.size
    }

    @Test
    fun pagesThroughMyPhotosDeletesAfterTheDialogAndGoesBackWhenNoneIsLeft() {
        toHome()
        collect(2, 0xE0115F, photos = 2)
        tap(s(R.string.my_history_title))
        app.open("Ruby", s(R.string.your_collection))
        rule.onAllNodesWithText(s(R.string.see_all))[0].performClick()
        app.awaitText("1/2")
        // The remove control is drawn in the bar's content colour, dark over the light screen.
        assertEquals(0x49454F, colourOf(topRight()))
        // The pager is the only node with a scroll action; a left swipe moves from 1/2 to 2/2.
        rule.onNode(hasScrollAction()).performTouchInput { swipeLeft() }
        app.awaitText("2/2")

        topRight().performClick()
        tap(s(R.string.cancel_action))
        assertEquals(2, photos())
        topRight().performClick()
        // With two photos the dialog uses the plain delete text; at one photo it switches to the
        // last-photo text checked below.
        app.awaitText(s(R.string.do_you_want_to_delete_a_photo))
        tap(s(R.string.delete_action))
        // Deleting page 2 of 2 renumbers the counter to 1/1.
        app.awaitText("1/1")
        assertEquals(1, photos())
        topRight().performClick()
        app.awaitText(s(R.string.do_you_want_to_delete_a_last_photo))
        tap(s(R.string.delete_action))
        // Back on the stone's card, which no longer has my photos.
        app.awaitText("Al2O3:Cr")
        app.advanceUntil { !app.shows(s(R.string.your_collection)) }
        assertEquals(0, photos())
    }
}
