/*
 * Drives the app under Robolectric the way a user would, and routes its network calls through a
 * local relay that a test can cut. User wraps the Compose rule and an AppDriver, and follows every
 * tap, click or back press with idle(). idle() steps the main looper in 100 ms slices so that
 * animations and posted work settle before the next step. Relay is a JUnit rule that opens a local
 * port and forwards each connection to Backend.url. It points the app's API URL property at itself
 * in before() and restores it in after(), and its down() and up() drop and restore connectivity in
 * the middle of a test.
 */
package com.velmevik.stonestwo.presentation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isDisplayed
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import com.stonecheck.R
import com.velmevik.stonestwo.AppDriver
import com.velmevik.stonestwo.Backend
import com.velmevik.stonestwo.MainActivity
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URI
import java.time.Duration
import java.util.Collections
import javax.imageio.ImageIO
import kotlin.concurrent.thread

/** A user's steps through the running app (recognition, chat and detector job tests). */
class User(val rule: AndroidComposeTestRule<*, MainActivity>) {
    val app = AppDriver(rule)
    val activity: MainActivity get() = rule.activity

    fun idle(ms: Long = 1000) {
        // With the default 1000 ms this takes ten 100 ms looper steps, and a value under 100 takes
        // none, leaving only waitForIdle. The short real sleep gives background threads, such as
        // the relay's pipes, time to run between steps.
        repeat((ms / 100).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(10) }
        rule.waitForIdle()
    }

    fun await(text: String, substring: Boolean = false) = app.awaitText(text, substring)

    /** Taps the last node with this text (the first may be a measuring copy that is never placed). */
    fun tap(text: String) = click(rule.onAllNodesWithText(text).let { it[it.fetchSemanticsNodes().size - 1] })

    /**
     * Every click is followed by a second of looper time, so callers can assert right after it
     * without a wait of their own.
     */
    fun click(node: SemanticsNodeInteraction) = node.performClick().also { idle() }

    /** Waits for each text in turn and taps it. */
    fun steps(vararg texts: String) = texts.forEach { await(it); tap(it) }

    /**
     * The press goes through the activity's dispatcher, so Compose back handlers registered there
     * receive it as they would a real back press.
     */
    fun back() = activity.onBackPressedDispatcher.onBackPressed().also { idle() }

    /** A new free user: onboarding's Continue until home (once billing has answered), no notifications. */
    fun toHome() {
        await(activity.getString(R.string.real_stone))
        // Until the notifications prompt's "Not now" shows, each round clicks whichever "Continue"
        // is currently displayed. The `false.also` form runs that click as a side effect and
        // reports "not done yet". If no "Continue" is displayed, the round just waits.
        app.advanceUntil(60) {
            app.shows("Not now") || false.also {
                val continues = rule.onAllNodesWithText("Continue")
                (0 until continues.fetchSemanticsNodes().size).map { continues[it] }
                    .lastOrNull { it.isDisplayed() }?.let { click(it) }
            }
        }
        tap("Not now")
    }

    /** Icons without text or role, in screen order (on the camera screen: gallery, capture, flash). */
    fun icons() = rule.onAllNodes(
        hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Role)
            and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)
    )

    /** The camera screen's gallery icon, the picker answered with a photo in this colour. */
    fun pickPhoto(rgb: Int) {
        // Index 0 relies on icons() returning nodes in screen order with the gallery icon first.
        click(icons()[0])
        val shadow = shadowOf(activity)
        // Takes started-for-result intents one by one, discarding any others, until the photo
        // picker's. first() throws if the queue runs dry without one.
        val pick = generateSequence { shadow.nextStartedActivityForResult }
            .first { it.intent.action == MediaStore.ACTION_PICK_IMAGES }
        // The colour is part of the name, so each colour gets its own cache file and a repeated
        // pick of one colour overwrites it.
        val photo = File(activity.cacheDir, "picked-$rgb.jpg").also { writeJpeg(rgb, it) }
        // The picker answers as if the user chose this file, handing its file URI back to the app.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        idle()
    }
}

/** A photo in one colour (the stand-in server classifies by colour). */
fun writeJpeg(rgb: Int, file: File) {
    // The image is 96 by 64 pixels, every one set to rgb. TYPE_INT_RGB ignores any alpha byte, and
    // JPEG compression may shift the colour slightly.
    val image = BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB)
    for (x in 0 until 96) for (y in 0 until 64) image.setRGB(x, y, rgb)
    ImageIO.write(image, "jpg", file)
}

/**
 * The stand-in server behind a port of its own that can go down and come back. As a rule ordered
 * before the app's, it points stones.api.url there for the app the test starts.
 */
class Relay : ExternalResource() {
    /**
     * Holds the server socket and every accepted and outbound socket so that down() can close them
     * all. The list is synchronized because accept threads add to it while the test thread clears
     * it.
     */
    private val sockets = Collections.synchronizedList(mutableListOf<java.io.Closeable>())
    /**
     * It is 0 on the first up(), so bind picks a free port. Later calls rebind that same port,
     * which keeps the URL set in before() valid across down() and up().
     */
    private var port = 0

    override fun before() {
        up()
        System.setProperty("stones.api.url", "http://localhost:$port/api/")
    }

    override fun after() {
        down()
        // Puts the API URL back to the real backend for whatever runs after this rule.
        System.setProperty("stones.api.url", Backend.url)
    }

    fun up() {
        // reuseAddress lets the same port be bound again right after down(), even while the closed
        // connections linger.
        val server = ServerSocket().apply { reuseAddress = true; bind(InetSocketAddress("localhost", port)) }
        port = server.localPort
        sockets += server
        thread(isDaemon = true) {
            while (true) {
                // Once down() closes the server socket, accept() throws, which ends this loop and
                // its thread.
                val client = runCatching { server.accept() }.getOrNull() ?: break
                synchronized(sockets) { // one accepted as the relay goes down is closed with it
                    if (server.isClosed) client.close() else sockets += client
                }
                // Each client gets its own new connection to the backend, on localhost at the port
                // taken from Backend.url.
                val backend = Socket("localhost", URI(Backend.url).port).also { sockets += it }
                // There is one pipe thread per direction, so the accept loop is free again at once
                // for the next client.
                pipe(client, backend); pipe(backend, client)
            }
        }
    }

    /**
     * Closing the server socket stops the accept loop, and closing the connections ends their
     * pipes. Clearing the list means the next up() starts with only its own sockets.
     */
    fun down() = synchronized(sockets) { sockets.forEach { runCatching { it.close() } }; sockets.clear() }

    private fun pipe(from: Socket, to: Socket) = thread(isDaemon = true) {
        // copyTo blocks until end of stream or an error, such as the socket being closed by
        // down().
        runCatching { from.getInputStream().copyTo(to.getOutputStream()) }
        // A half-close passes end of stream on to the other side while the reverse pipe keeps
        // running.
        runCatching { to.shutdownOutput() }
    }
}
