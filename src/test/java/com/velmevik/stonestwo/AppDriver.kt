/*
 * Test helpers that poll the Compose semantics tree while stepping Robolectric's paused main
 * looper. advanceUntil is the loop that awaitText and the steps in AppSteps build on. shows and
 * texts read the unmerged tree and turn errors into "nothing shown", so they can be called before
 * any content exists, for example during the splash.
 */
package com.velmevik.stonestwo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onAllNodesWithText
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * Drives the app under Robolectric as time passes on a device: the main looper's clock moves on in
 * small steps (the splash and the app's delays), while the stand-in server answers on its own
 * threads in real time.
 */
class AppDriver<A : ComponentActivity>(val rule: AndroidComposeTestRule<*, A>) {

    /**
     * The deadline counts wall-clock seconds, not looper time. Each round moves the main clock 100
     * ms, so a 2 s delay in the app takes about 20 rounds, and the 10 ms sleep gives server
     * threads time to answer.
     */
    fun advanceUntil(seconds: Int = 30, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            // On timeout the message lists what the screen shows.
            check(System.currentTimeMillis() < end) { "timed out; the screen shows: ${texts()}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        // This runs even when the condition already holds, so advanceUntil { true } just settles
        // recomposition once.
        rule.waitForIdle()
    }

    /** False also before the activity sets its content (the splash). */
    fun shows(text: String, substring: Boolean = false) = runCatching {
        // The unmerged tree finds a text inside a merged clickable such as a button. Fetching
        // throws while no Compose hierarchy exists, and that case counts as false.
        rule.onAllNodesWithText(text, substring = substring, useUnmergedTree = true)
            .fetchSemanticsNodes().isNotEmpty()
    }.getOrDefault(false)

    fun awaitText(text: String, substring: Boolean = false, seconds: Int = 30) =
        advanceUntil(seconds) { shows(text, substring) }

    /** The texts on the screen, in the order of the semantics tree. */
    fun texts(): List<String> = runCatching {
        // Walks each root depth-first and collects both plain and editable text; any failure
        // yields an empty list.
        rule.onAllNodes(isRoot()).fetchSemanticsNodes().flatMap { root ->
            buildList {
                fun walk(node: androidx.compose.ui.semantics.SemanticsNode) {
                    node.config.getOrNull(SemanticsProperties.Text)?.forEach { add(it.text) }
                    node.config.getOrNull(SemanticsProperties.EditableText)?.let { add(it.text) }
                    node.children.forEach(::walk)
                }
                walk(root)
            }
        }
    }.getOrDefault(emptyList())

    /** Draws the activity's window in software and writes it as a PNG. */
    fun png(path: String) {
        val view = rule.activity.window.decorView
        // The window must already be laid out: createBitmap rejects a zero width or height.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Missing parent directories are created first, so a relative path such as
        // target/screen.png works.
        File(path).apply { parentFile?.mkdirs() }.outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }
}
