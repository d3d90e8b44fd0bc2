package com.velmevik.stonestwo.presentation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.Settings
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import com.velmevik.stonestwo.AppDriver
import com.velmevik.stonestwo.Backend
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.data.remote.rocks.DataRepository
import com.velmevik.stonestwo.data.result.Success
import com.stonecheck.R
import kotlinx.coroutines.runBlocking
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.koin.core.context.GlobalContext
import java.awt.image.BufferedImage
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.UUID
import javax.imageio.ImageIO

/**
 * The way from the app to the stand-in server, with a switch: while [down] every call's connection
 * is closed unanswered, as when the backend cannot be reached.
 */
object BackendLine {
    @Volatile
    var down = false
    private val client = HttpClient.newHttpClient()
    private val hopHeaders = setOf("connection", "content-length", "expect", "host", "upgrade")

    val url: String by lazy {
        val target = URI(Backend.url).resolve("/")
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { ex ->
            val body = ex.requestBody.readBytes()
            if (!down) {
                val req = HttpRequest.newBuilder(target.resolve(ex.requestURI.toString()))
                    .method(ex.requestMethod, HttpRequest.BodyPublishers.ofByteArray(body))
                ex.requestHeaders.forEach { (k, v) -> if (k.lowercase() !in hopHeaders) v.forEach { req.header(k, it) } }
                val resp = client.send(req.build(), HttpResponse.BodyHandlers.ofByteArray())
                resp.headers().firstValue("content-type").ifPresent { ex.responseHeaders.set("Content-Type", it) }
                val bytes = resp.body()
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
 * A new device (its own ANDROID_ID, so a new user on the stand-in server) whose app reaches the
 * server through [BackendLine]; put it outside the compose rule, which launches the activity.
 */
class NewDevice : TestRule {
    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            val backend = Backend.url
            BackendLine.down = false
            System.setProperty("stones.api.url", BackendLine.url)
            Settings.Secure.putString(
                ApplicationProvider.getApplicationContext<android.content.Context>().contentResolver,
                Settings.Secure.ANDROID_ID, UUID.randomUUID().toString()
            )
            try {
                base.evaluate()
            } finally {
                BackendLine.down = false
                System.setProperty("stones.api.url", backend)
            }
        }
    }
}

typealias AppRule = AndroidComposeTestRule<*, MainActivity>

fun AppRule.s(id: Int, vararg args: Any): String = activity.getString(id, *args)

/** Lets the app run for [ms] of real time (the server answers meanwhile). */
fun AppDriver<MainActivity>.idle(ms: Long = 1500) {
    val end = System.currentTimeMillis() + ms
    advanceUntil { System.currentTimeMillis() > end }
}

fun AppDriver<MainActivity>.tap(text: String, substring: Boolean = false) {
    awaitText(text, substring)
    rule.onAllNodesWithText(text, substring = substring)[0].performClick()
    idle(500)
}

fun AppDriver<MainActivity>.back() {
    rule.runOnIdle { rule.activity.onBackPressedDispatcher.onBackPressed() }
    idle(500)
}

/**
 * From the start as a new free user: Continue through the onboarding (or its close X, should the
 * subscription page show), then "Not now" to the notifications request.
 */
fun AppDriver<MainActivity>.toHome() {
    val a = rule.activity
    val cont = a.getString(R.string.action_continue)
    val reject = a.getString(R.string.action_reject)
    awaitText(a.getString(R.string.real_stone))
    val end = System.currentTimeMillis() + 30_000
    while (!shows(reject)) {
        check(System.currentTimeMillis() < end) { "onboarding did not end: ${texts()}" }
        if (shows(a.getString(R.string.sub_title)) || shows(a.getString(R.string.sub_title_not_organic)))
            rule.clickableAt(a.window.decorView.width - 30f, 40f).performClick()
        else if (shows(cont)) rule.onAllNodesWithText(cont)[0].performClick()
        idle(700)
    }
    tap(reject)
}

/** The clickable node whose centre is nearest to (x, y) of the window, in px. */
fun AppRule.clickableAt(x: Float, y: Float): SemanticsNodeInteraction {
    val all = onAllNodes(hasClickAction())
    val i = all.fetchSemanticsNodes().withIndex().minBy { (_, n) ->
        val c = n.boundsInRoot.center
        (c.x - x) * (c.x - x) + (c.y - y) * (c.y - y)
    }.index
    return all[i]
}

/** The colour the window shows at the centre of [node], as 0xRRGGBB. */
fun AppRule.colourOf(node: SemanticsNodeInteraction): Int {
    val view = activity.window.decorView
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    val c = node.fetchSemanticsNode().boundsInWindow.center
    return bitmap.getPixel(c.x.toInt(), c.y.toInt()) and 0xFFFFFF
}

fun data(): DataRepository = GlobalContext.get().get()

/** Puts [stoneId] into this user's collection with [photos] photos, classified from JPEGs of [rgb]. */
fun collect(stoneId: Int, rgb: Int, photos: Int) = runBlocking {
    val file = File(ApplicationProvider.getApplicationContext<android.content.Context>().filesDir, "$rgb.jpg")
    val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
    for (x in 0 until 64) for (y in 0 until 64) image.setRGB(x, y, rgb)
    ImageIO.write(image, "jpg", file)
    repeat(photos) {
        val classified = data().postClassification(file.absolutePath) as Success
        check(data().postCollection(stoneId, classified.value.id) is Success)
    }
}
