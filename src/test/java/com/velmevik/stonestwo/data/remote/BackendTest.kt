/*
 * Calls AuthRepository and DataRepository from the app's global Koin graph against the local test
 * server. It signs up, signs in again after the token is cleared, searches, toggles the wishlist,
 * classifies two generated photos and adds one to the collection. ok unwraps each Success result
 * and fails on anything else. The steps share server state, so their order matters.
 */
package com.velmevik.stonestwo.data.remote

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.velmevik.stonestwo.data.local.user.UserPreferences
import com.velmevik.stonestwo.data.remote.auth.AuthRepository
import com.velmevik.stonestwo.data.remote.pojo.CollectionItemDto
import com.velmevik.stonestwo.data.remote.pojo.PostClassificationResponse
import com.velmevik.stonestwo.data.remote.pojo.StoneShortDto
import com.velmevik.stonestwo.data.remote.pojo.WishListResult
import com.velmevik.stonestwo.data.remote.rocks.DataRepository
import com.velmevik.stonestwo.data.result.Success
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The repositories as the app's Koin graph builds them, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BackendTest {
    /**
     * Read when the class is constructed, so the Koin graph must already be running by then.
     */
    private val koin = GlobalContext.get()

    /**
     * Fails with the result's text unless it is a Success; T is not checked, so a wrong type only
     * fails where the value is used.
     */
    private fun <T> ok(res: Any?): T {
        assertTrue("$res", res is Success<*>)
        @Suppress("UNCHECKED_CAST")
        return (res as Success<T>).value
    }

    /**
     * Writes a 64×64 JPEG in one colour, named after the colour in decimal, so 0xFFFFFF becomes
     * "16777215.jpg". JPEG is lossy, so the stored pixels are close to the colour but may not
     * match it exactly.
     */
    private fun photo(rgb: Int): String {
        val file = File(ApplicationProvider.getApplicationContext<Context>().filesDir, "$rgb.jpg")
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 64) for (y in 0 until 64) image.setRGB(x, y, rgb)
        ImageIO.write(image, "jpg", file)
        return file.absolutePath
    }

    @Test
    fun signsUpLogsInThenSearchesTogglesWishlistClassifiesAndCollects() = runBlocking {
        val auth = koin.get<AuthRepository>()
        val prefs = koin.get<UserPreferences>()
        // The stored token reaches UserPreferences.userToken, which requests read, a moment later.
        suspend fun tokenIs(present: Boolean) { while ((prefs.userToken != null) != present) delay(10) }
        // The first sign-in on a new device is a sign-up.
        auth.signIn()
        assertEquals(true, auth.signUpState.value)
        tokenIs(true)
        // Without its token the device logs in again; signing up a second time would be refused.
        prefs.saveUserToken(null)
        tokenIs(false)
        auth.signIn()
        assertEquals(true, auth.signUpState.value)
        tokenIs(true)

        val data = koin.get<DataRepository>()
        // With no filters, the server returns all 6 rocks; "rub" must match exactly one, since
        // single() fails on zero or several.
        assertEquals(6, ok<List<*>>(data.getRocks(null, null)).size)
        val ruby = ok<List<StoneShortDto>>(data.getRocks("rub", null)).single()
        assertEquals("Ruby", ruby.name)

        // Adding, listing and removing use the same stone id, so the wishlist is empty again
        // afterwards.
        assertEquals(true, ok<Boolean>(data.addToWishList(ruby.id)))
        assertEquals(listOf(ruby.id), ok<List<WishListResult>>(data.getWishList()).map { it.stone.id })
        assertEquals(true, ok<Boolean>(data.removeFromWishList(ruby.id)))

        // One colour is expected to classify as Ruby as its first result, while plain white gives
        // no results.
        val classified = ok<PostClassificationResponse>(
            data.postClassification(photo(0xE0115F))
        )
        assertEquals("Ruby", classified.results.first().stone.name)
        assertTrue(ok<PostClassificationResponse>(
            data.postClassification(photo(0xFFFFFF))
        ).results.isEmpty())

        // The collection entry links the stone to the classification's id.
        ok<Any>(data.postCollection(ruby.id, classified.id))
        assertEquals(listOf(ruby.id), ok<List<CollectionItemDto>>(data.getCollectionsList()).map { it.stone.id })
    }
}
