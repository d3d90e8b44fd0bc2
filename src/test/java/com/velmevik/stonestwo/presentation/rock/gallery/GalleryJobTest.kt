package com.velmevik.stonestwo.presentation.rock.gallery

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import com.stonecheck.R
import com.velmevik.stonestwo.AppDriver
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.data.remote.pojo.CollectionItemDto
import com.velmevik.stonestwo.data.result.Success
import com.velmevik.stonestwo.presentation.NewDevice
import com.velmevik.stonestwo.presentation.clickableAt
import com.velmevik.stonestwo.presentation.collect
import com.velmevik.stonestwo.presentation.data
import com.velmevik.stonestwo.presentation.s
import com.velmevik.stonestwo.presentation.tap
import com.velmevik.stonestwo.presentation.toHome
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 11: the gallery of my photos of a stone: paging, deleting, and back when none is left. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
class GalleryJobTest {
    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(NewDevice()).around(rule)

    private val app by lazy { AppDriver(rule) }

    private fun photos() = runBlocking {
        (data().getCollectionsList() as Success<List<CollectionItemDto>>).value.flatMap { it.userPhotos }.size
    }

    @Test
    fun pagesThroughMyPhotosDeletesAfterTheDialogAndGoesBackWhenNoneIsLeft() {
        app.toHome()
        collect(2, 0xE0115F, photos = 2)
        app.tap(rule.s(R.string.my_history_title))
        app.tap("Ruby")
        app.awaitText(rule.s(R.string.your_collection))
        rule.onAllNodesWithText(rule.s(R.string.see_all))[0].performClick()
        app.awaitText("1/2")
        rule.onNode(hasScrollAction()).performTouchInput { swipeLeft() }
        app.awaitText("2/2")

        val trash = { rule.clickableAt(rule.activity.window.decorView.width - 30f, 30f).performClick() }
        trash()
        app.tap(rule.s(R.string.cancel_action))
        assertEquals(2, photos())
        trash()
        app.awaitText(rule.s(R.string.do_you_want_to_delete_a_photo))
        app.tap(rule.s(R.string.delete_action))
        app.awaitText("1/1")
        assertEquals(1, photos())
        trash()
        app.awaitText(rule.s(R.string.do_you_want_to_delete_a_last_photo))
        app.tap(rule.s(R.string.delete_action))
        // Back on the stone's card, which no longer has my photos.
        app.awaitText("Al2O3:Cr")
        app.advanceUntil { !app.shows(rule.s(R.string.your_collection)) }
        assertEquals(0, photos())
    }
}
