/*
 * Walks the three history tabs for a new user, following each empty state's action and coming
 * back. It then adds server data and checks that each tab lists it and opens its item. It relies
 * on JobTest's s(), collect and data() helpers, and on BackendLine to make one tab's load fail.
 */
package com.velmevik.stonestwo.presentation.history

import com.stonecheck.R
import com.velmevik.stonestwo.presentation.BackendLine
import com.velmevik.stonestwo.presentation.JobTest
import kotlinx.coroutines.runBlocking
import org.junit.Test

/** Job 12: the Collection, Wishlist and History tabs, empty and with what the server holds. */
class HistoryJobTest : JobTest() {
    /**
     * Each tab label is the title, a newline and the count in brackets. For example,
     * tab(R.string.collection_title, 0) matches only while the collection is empty.
     */
    private fun tab(title: Int, size: Int) = tap(s(title) + "\n($size)")

    @Test
    fun tabsListTheServersItemsOpenThemAndEmptyStatesLeadOn() {
        toHome()
        // A new user: every tab is empty and leads to recognition or the catalogue.
        tap(s(R.string.my_history_title))
        tab(R.string.collection_title, 0)
        tap(s(R.string.add_to_collection))
        app.awaitText(s(R.string.recognition_title))
        back()
        tab(R.string.wishlist_title, 0)
        tap(s(R.string.open_catalog_action))
        app.awaitText("Obsidian")
        back()
        tab(R.string.my_history_title, 0)
        tap(s(R.string.take_a_picture_action))
        app.awaitText(s(R.string.recognition_title))
        back()

        collect(2, 0xE0115F, photos = 1)
        // The wishlist entry is added through the data layer, not the UI, so the tab must load it
        // from the server.
        runBlocking { data().addToWishList(3) }
        tap(s(R.string.tab_home))
        tap(s(R.string.my_history_title))
        // The wishlist count reaching (1) shows the tabs were loaded again after going back home.
        app.awaitText(s(R.string.wishlist_title) + "\n(1)")
        // A tab that fails to load shows the error, whose retry loads it again.
        BackendLine.down = true
        tab(R.string.wishlist_title, 1)
        app.awaitText(s(R.string.error_loading))
        BackendLine.down = false
        tap(s(R.string.error_loading))
        tap("Sapphire")
        app.awaitText("Al2O3")
        back()
        tab(R.string.my_history_title, 1)
        tap("Ruby")
        app.awaitText(s(R.string.results_header))
        app.awaitText("Ruby")
        back()
        tab(R.string.collection_title, 1)
        tap("Ruby")
        app.awaitText(s(R.string.your_collection))
    }
}
