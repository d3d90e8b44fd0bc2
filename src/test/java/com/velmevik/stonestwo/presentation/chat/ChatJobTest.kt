/*
 * Exercises the chat screen with a Relay started before the activity, so every API call passes
 * through it. The first test goes through the empty-field toast, a suggestion chip, the send
 * button and the keyboard action, and expects a paywall at the fourth message. The second cuts the
 * relay, leaves a message unsent in the database, restores the relay and forces the sync work to
 * run now. It then checks for the reply and that home's layout still follows the status bar inset.
 */
package com.velmevik.stonestwo.presentation.chat

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.data.local.db.dao.MessagesDao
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
import org.robolectric.shadows.ShadowToast

/** Job 13: the AI chat, its free-message limit and the sync worker for messages sent offline. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class ChatJobTest {
    /**
     * Order 0 makes the relay set the API URL before the activity rule launches the app.
     */
    @get:Rule(order = 0)
    val server = Relay()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Lazy, so User and its AppDriver are built on first use inside a test, after the rules have
     * run.
     */
    private val user by lazy { User(rule) }
    /**
     * onNode fails if no node, or more than one, accepts text input, so this also asserts that the
     * screen has a single field.
     */
    private val field get() = rule.onNode(hasSetTextAction())
    /**
     * Reads the messages not yet synced straight from the DAO in the app's Koin graph, blocking
     * the test thread until they arrive.
     */
    private fun stored() = runBlocking { GlobalContext.get().get<MessagesDao>().getNotSynced() }

    private fun openChat() {
        user.tap("AI chat")
        user.await("Hello! I am your stone expert.", substring = true)
    }

    /** Sends are taken at most once a second of wall-clock time. */
    private fun type(text: String) {
        Thread.sleep(1100)
        field.performTextInput(text)
        // Text input only fills the field; the caller sends it, by the keyboard action or the send
        // button.
        user.idle()
    }

    @Test
    fun messagesGoToTheExpertAndAFreeUserIsLimitedToThree() {
        user.toHome()
        openChat()
        // The keyboard action on an empty field should send nothing and only raise the toast.
        field.performImeAction()
        user.idle()
        assertEquals("Please type a message first.", ShadowToast.getTextOfLatestToast())

        // Waits out the once-a-second send limit counted from the empty attempt, so the
        // suggestion's send is not dropped.
        Thread.sleep(1100)
        user.tap("Can I make money collecting stones?")
        user.await("I don't know that one.", substring = true)
        type("Tell me about Ruby")
        // The first node described as "send" is taken, in case more than one carries that
        // description.
        user.click(rule.onAllNodes(hasContentDescription("send"))[0])
        user.await("Ruby (Al2O3:Cr)", substring = true)
        type("And Amethyst?")
        field.performImeAction()
        user.await("Amethyst (SiO2)", substring = true)

        type("What about Topaz?")
        field.performImeAction()
        // This is the free user's fourth message; the test passes once either paywall title
        // appears.
        user.app.advanceUntil { user.app.shows("Unlock Premium") || user.app.shows("Get full access") }
    }

    @Test
    fun aMessageSentOfflineStaysUnsentAndTheSyncWorkerSendsItLater() {
        user.toHome()
        openChat()
        // The relay goes down before the message is typed, so its send fails.
        server.down()
        type("Tell me about Ruby")
        field.performImeAction()
        user.steps("Retry", "Cancel") // the no-connection dialog, still offline
        assertFalse(user.app.shows("No connection"))
        // The unsent message stays in the local store, marked not synced.
        assertEquals(listOf("Tell me about Ruby"), stored().map { it.text })
        user.back()

        server.up()
        // single() fails if the sync work was not enqueued under this tag, or was enqueued more
        // than once.
        val work = WorkManager.getInstance(user.activity).getWorkInfosByTag("SYNC_MESSAGES_WORKER_NAME").get().single()
        // The test driver marks the delay and constraints as met, so WorkManager runs the work now
        // rather than waiting.
        WorkManagerTestInitHelper.getTestDriver(user.activity)!!.apply {
            setInitialDelayMet(work.id)
            setAllConstraintsMet(work.id)
        }
        // Advances until the DAO reports nothing left unsynced, that is, until the worker has
        // delivered the message.
        user.app.advanceUntil { stored().isEmpty() }
        openChat()
        user.await("Ruby (Al2O3:Cr)", substring = true)

        // Back home, the screens still follow the system bars: home's search bar moves down with the status bar.
        user.back()
        user.await("Stone name")
        // Applies insets holding only a status bar of the given height, then returns the top of
        // the search hint's text in root coordinates.
        fun homeTopWith(statusBar: Int): Float {
            rule.runOnUiThread { ViewCompat.dispatchApplyWindowInsets(user.activity.window.decorView,
                WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.statusBars(), Insets.of(0, statusBar, 0, 0)).build()) }
            user.idle()
            return rule.onAllNodesWithText("Stone name", useUnmergedTree = true)[0].fetchSemanticsNode().boundsInRoot.top
        }
        // The top with a 100 px bar minus the top with none must be 100, within 1, which shows the
        // offset follows the inset one for one.
        assertEquals(100f, homeTopWith(100) - homeTopWith(0), 1f)
    }
}
