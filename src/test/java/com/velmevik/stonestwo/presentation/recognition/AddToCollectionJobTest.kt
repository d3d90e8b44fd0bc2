/*
 * Identifies a ruby photo as a premium user and adds the result to the collection. The first add,
 * with the relay down, must show no confirmation; the second, with it up, must succeed. After each
 * add, the server's collection is read back through DataRepository. A second photo of the same
 * stone must raise its photo count rather than add another item.
 */
package com.velmevik.stonestwo.presentation.recognition

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.velmevik.platforms.premium.abstractions.PremiumStatusProvider
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.data.remote.pojo.CollectionItemDto
import com.velmevik.stonestwo.data.remote.rocks.DataRepository
import com.velmevik.stonestwo.data.result.Success
import com.velmevik.stonestwo.presentation.Relay
import com.velmevik.stonestwo.presentation.User
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 9: a result's stone goes into the collection, then a second photo of it joins the collection. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AddToCollectionJobTest {
    @get:Rule(order = 0)
    val server = Relay()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun aResultsStoneIsAddedThenAnotherPhotoOfItIsAdded() {
        val user = User(rule)
        val data = GlobalContext.get().get<DataRepository>()
        // If the call does not return Success, the cast throws and fails the test.
        fun collected() = runBlocking { (data.getCollectionsList() as Success<List<CollectionItemDto>>).value }
        user.toHome()
        // Premium is set so that the results open without an ad.
        GlobalContext.get().get<PremiumStatusProvider>().setIsPremium(true)

        fun photoOfRuby() {
            // Closes the dialog the camera screen opens with, picks the photo from the gallery,
            // then confirms it.
            user.steps("Cancel")
            user.pickPhoto(RUBY)
            user.steps("Continue")
        }
        user.tap("Identify")
        photoOfRuby()
        user.await("Results")
        user.steps("Ruby")
        user.await("Add to collection")
        server.down() // the stone stays out of the collection, the card as it was
        user.tap("Add to collection")
        // Neither the confirmation nor the card's collection mode may appear.
        assertFalse(user.app.shows("Stone added to your collection") || user.app.shows("Your collection"))
        server.up()
        user.tap("Add to collection")
        user.await("Stone added to your collection")
        user.await("Your collection") // the card in collection mode
        // The collection holds one ruby with one photo.
        assertEquals(listOf("Ruby" to 1), collected().map { it.stone.name to it.userPhotos.size })

        user.idle(3000) // the dialog closes by itself
        // In collection mode, the same button starts another photo of the stone.
        user.tap("Add to collection")
        photoOfRuby()
        user.await("Stone added to your collection")
        user.await("Your collection")
        assertEquals(listOf("Ruby" to 2), collected().map { it.stone.name to it.userPhotos.size })
    }
}
