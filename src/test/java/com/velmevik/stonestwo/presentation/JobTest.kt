/*
 * Base class for the presentation tests, which run the app as a new device. BackendLine is a local
 * HTTP proxy between the app and the test server that can drop or delay answers. The newDevice
 * rule wraps the activity rule: it points stones.api.url at the proxy and sets a fresh ANDROID_ID
 * before the launch, then restores the URL and the proxy flags afterwards. The helpers tap, go
 * back, pass the onboarding, find clickables by position, read pixel colours and fill the
 * collection through DataRepository.
 */
package com.velmevik.stonestwo.presentation

import android.graphics.*
import android.provider.Settings
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import com.stonecheck.R
import com.sun.net.httpserver.HttpServer
import com.velmevik.stonestwo.*
import com.velmevik.stonestwo.data.remote.rocks.DataRepository
import com.velmevik.stonestwo.data.result.Success
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.rules.*
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.*
import java.awt.image.BufferedImage
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.net.http.*
import java.util.UUID
import javax.imageio.ImageIO

/** The way from the app to the stand-in server; while [down], connections close unanswered; [slow] holds each answer a second. */
object BackendLine {
    /**
     * Written on the test thread and read on the proxy's handler threads, hence volatile.
     */
    @Volatile
    var down = false
    @Volatile
    var slow = false
    private val client = HttpClient.newHttpClient()
    /**
     * java.net.http refuses these header names or sets them itself, so they are not copied.
     */
    private val hopHeaders = setOf("connection", "content-length", "expect", "host", "upgrade")

    /**
     * One proxy per JVM; port 0 lets the system pick a free port.
     */
    val url: String by lazy {
        val target = URI(Backend.url).resolve("/")
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { ex ->
            val body = ex.requestBody.readBytes()
            // The body is read before the delay, so a slow answer holds only the response, one
            // second per request.
            if (slow) Thread.sleep(1000)
            // While down, nothing is forwarded and the exchange closes without response headers,
            // so the app sees a dropped connection.
            if (!down) {
                val req = HttpRequest.newBuilder(target.resolve(ex.requestURI.toString()))
                    .method(ex.requestMethod, HttpRequest.BodyPublishers.ofByteArray(body))
                ex.requestHeaders.forEach { (k, v) -> if (k.lowercase() !in hopHeaders) v.forEach { req.header(k, it) } }
                val resp = client.send(req.build(), HttpResponse.BodyHandlers.ofByteArray())
                resp.headers().firstValue("content-type").ifPresent { ex.responseHeaders.set("Content-Type", it) }
                val bytes = resp.body()
                // For HttpServer, -1 means no body at all; otherwise the length is fixed to the
                // byte count.
                ex.sendResponseHeaders(resp.statusCode(), if (bytes.isEmpty()) -1 else bytes.size.toLong())
                ex.responseBody.write(bytes)
            }
            ex.close()
        }
        server.start()
        "http://localhost:${server.address.port}/api/"
    }
}

/**
 * The app on a new device (its own ANDROID_ID, so a new user of the stand-in server) that reaches
 * the server through [BackendLine], launched as MainActivity.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
abstract class JobTest {
    /**
     * Not a rule by itself: the chain below decides its order.
     */
    protected val rule = createAndroidComposeRule<MainActivity>()
    protected val app by lazy { AppDriver(rule) }

    private val newDevice = TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                // Reading Backend.url starts the server and sets the property, which is then
                // overwritten with the proxy's URL; the real URL is kept so it can be restored.
                val backend = Backend.url
                System.setProperty("stones.api.url", BackendLine.url)
                // A random ANDROID_ID makes the server see a new device, so each test starts as a
                // new user.
                Settings.Secure.putString(ApplicationProvider.getApplicationContext<android.content.Context>().contentResolver,
                    Settings.Secure.ANDROID_ID, UUID.randomUUID().toString())
                try {
                    base.evaluate()
                } finally {
                    // The reset sits in finally, so a failed test cannot leave the proxy down or
                    // slow for the next one.
                    BackendLine.down = false
                    BackendLine.slow = false
                    System.setProperty("stones.api.url", backend)
                }
            }
        }
    }

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(newDevice).around(rule)

    fun s(id: Int, vararg args: Any): String = rule.activity.getString(id, *args)

    /**
     * Waits by wall clock while still stepping the main looper.
     */
    fun idle(ms: Long = 1500) {
        val end = System.currentTimeMillis() + ms
        app.advanceUntil { System.currentTimeMillis() > end }
    }

    fun tap(text: String, substring: Boolean = false) {
        app.awaitText(text, substring)
        // Unlike AppSteps.tap, this searches the merged tree.
        rule.onAllNodesWithText(text, substring = substring)[0].performClick()
        idle(500)
    }

    fun back() {
        // The back press is dispatched on the main thread once the UI is idle.
        rule.runOnIdle { rule.activity.onBackPressedDispatcher.onBackPressed() }
        idle(500)
    }

    /** Through the onboarding as a free user (Continue, or X on a subscription page), then "Not now". */
    fun toHome() {
        app.awaitText(s(R.string.real_stone))
        val end = System.currentTimeMillis() + 30_000
        // Each round closes a subscription page through its top-right X or presses Continue, waits
        // 700 ms and checks again; it gives up after 30 s.
        while (!app.shows(s(R.string.action_reject))) {
            check(System.currentTimeMillis() < end) { "onboarding did not end: ${app.texts()}" }
            if (app.shows(s(R.string.sub_title)) || app.shows(s(R.string.sub_title_not_organic))) topRight().performClick()
            else if (app.shows(s(R.string.action_continue))) rule.onAllNodesWithText(s(R.string.action_continue))[0].performClick()
            idle(700)
        }
        tap(s(R.string.action_reject))
    }

    /** The clickable node nearest to (x, y) px. */
    fun clickableAt(x: Float, y: Float): SemanticsNodeInteraction {
        // Compares squared distances from the wanted point to each clickable's centre. With a
        // point at (330, 30), a centre at (320, 40) scores 200 and beats one at (300, 30), which
        // scores 900.
        val all = rule.onAllNodes(hasClickAction())
        return all[all.fetchSemanticsNodes().withIndex().minBy { (_, n) ->
            val c = n.boundsInRoot.center
            (c.x - x) * (c.x - x) + (c.y - y) * (c.y - y)
        }.index]
    }

    /**
     * 30 px in from the right edge and 30 px down from the top.
     */
    fun topRight() = clickableAt(rule.activity.window.decorView.width - 30f, 30f)

    fun screen(): Bitmap = rule.activity.window.decorView.let { v ->
        Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }
    }

    /** The colour drawn at the centre of [node], as 0xRRGGBB. */
    fun colourOf(node: SemanticsNodeInteraction): Int {
        val c = node.fetchSemanticsNode().boundsInWindow.center
        // The mask drops alpha. Window bounds match the bitmap because it is drawn from the decor
        // view, which fills the window.
        return screen().getPixel(c.x.toInt(), c.y.toInt()) and 0xFFFFFF
    }

    fun data(): DataRepository = GlobalContext.get().get()

    /** Puts [stoneId] into this user's collection with [photos] photos, classified from JPEGs of [rgb]. */
    fun collect(stoneId: Int, rgb: Int, photos: Int) = runBlocking {
        val file = File(rule.activity.filesDir, "$rgb.jpg")
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 64) for (y in 0 until 64) image.setRGB(x, y, rgb)
        ImageIO.write(image, "jpg", file)
        // Each photo makes its own classification and collection entry; the cast throws if
        // classification fails, and check fails if posting does.
        repeat(photos) {
            val classified = data().postClassification(file.absolutePath) as Success
            check(data().postCollection(stoneId, classified.value.id) is Success)
        }
    }
}
