package com.velmevik.stonestwo.presentation.history

import com.stonecheck.R
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.velmevik.stonestwo.AppDriver
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.presentation.BackendLine
import com.velmevik.stonestwo.presentation.NewDevice
import com.velmevik.stonestwo.presentation.back
import com.velmevik.stonestwo.presentation.collect
import com.velmevik.stonestwo.presentation.data
import com.velmevik.stonestwo.presentation.s
import com.velmevik.stonestwo.presentation.tap
import com.velmevik.stonestwo.presentation.toHome
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 12: the Collection, Wishlist and History tabs, empty and with what the server holds. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
class HistoryJobTest {
    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(NewDevice()).around(rule)

    private val app by lazy { AppDriver(rule) }

    private fun tab(title: Int, size: Int) = app.tap(rule.s(title) + "\n($size)")

    @Test
    fun tabsListTheServersItemsOpenThemAndEmptyStatesLeadOn() {
        app.toHome()
        // A new user: every tab is empty and leads to recognition or the catalogue.
        app.tap(rule.s(R.string.my_history_title))
        tab(R.string.collection_title, 0)
        app.tap(rule.s(R.string.add_to_collection))
        app.awaitText(rule.s(R.string.recognition_title))
        app.back()
        tab(R.string.wishlist_title, 0)
        app.tap(rule.s(R.string.open_catalog_action))
        app.awaitText("Obsidian")
        app.back()
        tab(R.string.my_history_title, 0)
        app.tap(rule.s(R.string.take_a_picture_action))
        app.awaitText(rule.s(R.string.recognition_title))
        app.back()

        collect(2, 0xE0115F, photos = 1)
        runBlocking { data().addToWishList(3) }
        app.tap(rule.s(R.string.tab_home))
        app.tap(rule.s(R.string.my_history_title))
        app.awaitText(rule.s(R.string.wishlist_title) + "\n(1)")
        // A tab that fails to load shows the error, whose retry loads it again.
        BackendLine.down = true
        tab(R.string.wishlist_title, 1)
        app.awaitText(rule.s(R.string.error_loading))
        BackendLine.down = false
        app.tap(rule.s(R.string.error_loading))
        app.tap("Sapphire")
        app.awaitText("Al2O3")
        app.back()
        tab(R.string.my_history_title, 1)
        app.tap("Ruby")
        app.awaitText(rule.s(R.string.results_header))
        app.awaitText("Ruby")
        app.back()
        tab(R.string.collection_title, 1)
        app.tap("Ruby")
        app.awaitText(rule.s(R.string.your_collection))
    }
}
