/*
 * Tests the recognition flow through a local Relay, with the camera hardware and image capture
 * faked by Robolectric shadows. The first test walks the camera permission states, the tutorial,
 * zoom, flash and shutter, then checks the uploaded image's size. The second crops a gallery photo
 * and unlocks its results with an ad. The third covers an unmatched colour and a lost server.
 * uploaded() downloads the image recorded for the last classification, so a test can measure what
 * the crop produced.
 */
package com.velmevik.stonestwo.presentation.recognition

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.provider.Settings
import android.util.Size
import androidx.camera.core.ImageCapture
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performSemanticsAction
import com.velmevik.platforms.premium.abstractions.PremiumStatusProvider
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.data.remote.rocks.DataRepository
import com.velmevik.stonestwo.presentation.Relay
import com.velmevik.stonestwo.presentation.User
import com.velmevik.stonestwo.presentation.writeJpeg
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.StreamConfigurationMapBuilder
import java.net.URL
import java.util.concurrent.Executor
import javax.imageio.ImageIO
import kotlin.math.abs

/**
 * RUBY is the colour of photos the tests expect to be matched, and WHITE of the one expected to go
 * unrecognised.
 */
const val RUBY = 0xE0115F
const val WHITE = 0xFFFFFF

/** Job 8: the camera screen, a photo from the gallery through crop and identification to results. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class RecognitionJobTest {
    @get:Rule(order = 0)
    val server = Relay()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private val user by lazy { User(rule) }
    /**
     * Shows on the camera viewfinder, so awaiting it confirms the tutorial has closed.
     */
    private val prompt = "Place the stone inside the frame and take a picture"

    @Test
    @Config(shadows = [CameraShutter::class])
    fun cameraScreenAsksForTheCameraShowsTheTutorialZoomsTogglesTheFlashAndTakesAPhoto() {
        // Added before the app reaches the camera screen, so the camera manager already lists the
        // back camera.
        addBackCamera()
        user.toHome()
        user.steps("Identify", "Allow")
        answerCameraPermission(granted = false)
        // Drains the started activities and reports whether any was the app's details settings.
        // Draining means each call sees only what started since the previous one.
        fun settingsOpened() = generateSequence { shadowOf(user.activity).nextStartedActivity }
            .any { it.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS }
        val packages = shadowOf(user.activity.packageManager)
        // With a rationale due, the next "Allow access" asks the system again instead of opening
        // the settings.
        packages.setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        user.steps("Allow access") // denied once, the rationale due: the system asks again
        assertFalse(settingsOpened())
        answerCameraPermission(granted = false)
        packages.setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false)
        user.steps("Allow access") // denied for good: the app's settings
        assertTrue(settingsOpened())
        user.steps("Allow access") // back from the settings, the system is asked once more
        answerCameraPermission(granted = true)
        user.await("Too small") // the tutorial, on first use
        user.back()
        user.await(prompt)
        user.click(rule.onNodeWithContentDescription("info"))
        user.await("Too small")
        user.back()
        user.await(prompt)

        // Only the zoom slider carries range info; fetchSemanticsNode fails if more than one node
        // does.
        val slider = rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))
        fun zoom() = slider.fetchSemanticsNode().config[SemanticsProperties.ProgressBarRangeInfo]
        val y = slider.fetchSemanticsNode().boundsInRoot.center.y
        // Buttons whose centre lies within 2 px of the slider's vertical centre, in screen order,
        // so index 0 is minus and 1 is plus.
        val minusPlus = rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)
            and SemanticsMatcher("beside the slider") { abs(it.boundsInRoot.center.y - y) < 2 })
        // The range ends at 4, the maximum digital zoom set in addBackCamera.
        assertEquals(4f, zoom().range.endInclusive) // the camera's zoom range
        user.click(minusPlus[1])
        assertEquals(1.02f, zoom().current, 0.001f)
        // The slider is set straight to 2.5 so that minus is tested from a known value.
        slider.performSemanticsAction(SemanticsActions.SetProgress) { it(2.5f) }
        user.click(minusPlus[0])
        assertEquals(2.45f, zoom().current, 0.001f)

        val flash = user.icons()[2]
        // The pixels are captured before the toggle, and sameAs compares them, so the icon must
        // actually be redrawn differently.
        val off = drawn(flash)
        user.click(flash)
        assertFalse(off.sameAs(drawn(flash)))

        user.click(user.icons()[1]) // the shutter
        user.steps("Continue")
        user.await("Possible matches")
        // The frame's square: 236 dp of a 411 dp wide screen, less 20 %, of the photo's width.
        assertEquals(35 to 35, uploaded().run { width to height })
    }

    @Test
    fun aPickedPhotoIsCroppedIdentifiedAndItsLockedResultsOpenAfterAReward() {
        // The host has no GPU to ask for its texture size; the crop library's fallback stands in.
        Class.forName("com.canhub.cropper.BitmapUtils").getDeclaredField("mMaxTextureSize")
            .apply { isAccessible = true }.setInt(null, 2048)
        user.toHome()
        user.steps("Identify", "Cancel")
        user.pickPhoto(RUBY)
        user.steps("Crop photo")
        user.await("Done")
        // Role buttons in screen order, which the indexes below rely on.
        val buttons = rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))
        user.click(buttons[0]) // rotate left
        user.click(buttons[1]) // undo
        user.click(buttons[2]) // aspect ratio
        user.steps("2:3", "Done")
        user.await("Possible matches")
        // The uploaded image must keep the chosen 2:3 ratio, within 0.05.
        assertEquals(2.0 / 3, uploaded().run { width.toDouble() / height }, 0.05)
        // Locked results hide the stone's name.
        assertFalse(user.app.shows("Ruby"))
        // The review request is expected in the log under the PlayCore tag once identification is
        // done.
        assertTrue(ShadowLog.getLogsForTag("PlayCore").any { "requestInAppReview" in it.msg })

        user.steps("Show results", "Watch an ad")
        user.await("Results")
        user.tap("Ruby")
        user.await("Al2O3:Cr")
    }

    @Test
    fun anUnmatchedPhotoIsNotRecognizedAndALostServerOffersRetryAndCancel() {
        fun pick(rgb: Int) {
            user.steps("Cancel")
            user.pickPhoto(rgb)
            user.steps("Continue")
        }
        user.toHome()
        user.tap("Identify")
        pick(WHITE)
        // The white photo matches no stone.
        user.await("Stone not recognized")
        user.tap("Photo tips")
        user.await("Too small")
        user.back()
        user.tap("Retake photo")
        // Cut before the ruby pick, so identification fails for lack of a connection.
        server.down()
        pick(RUBY)
        user.await("No connection")
        user.tap("Cancel")
        user.steps("Identify")
        pick(RUBY)
        user.await("No connection")
        // A retry while still offline fails again and brings the dialog back.
        user.tap("Retry")
        user.await("No connection")
        server.up()
        // Premium is set before the successful retry, so the results arrive unlocked.
        GlobalContext.get().get<PremiumStatusProvider>().setIsPremium(true)
        user.tap("Retry")
        user.await("Results") // unlocked for premium
        assertTrue(user.app.shows("Ruby"))
    }

    /**
     * !! throws if no classification response has been stored yet. The image field is read as a
     * URL and downloaded.
     */
    private fun uploaded() = ImageIO.read(URL(GlobalContext.get().get<DataRepository>().postClassificationResponseSF.value!!.image))

    private fun drawn(node: SemanticsNodeInteraction): Bitmap {
        val view = user.activity.window.decorView
        // Draws the whole decor view into a bitmap and then crops it to the node's window bounds,
        // which line up with the decor view's coordinates.
        val screen = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        val r = node.fetchSemanticsNode().boundsInWindow
        return Bitmap.createBitmap(screen, r.left.toInt(), r.top.toInt(), r.width.toInt(), r.height.toInt())
    }

    private fun addBackCamera() {
        // The only camera: back-facing, with a flash, a digital zoom up to 4 and one 640 by 480
        // size per listed format.
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).apply {
            set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
            set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
            set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f)
            set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
            set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder().apply {
                for (format in listOf(0x21, 0x22, 0x23)) addOutputSize(format, Size(640, 480)) // JPEG, preview, YUV
            }.build())
        }
        // Registered under id "0" with the system camera manager, where the app enumerates
        // cameras.
        shadowOf(user.activity.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
    }

    private fun answerCameraPermission(granted: Boolean) {
        val shadow = shadowOf(user.activity)
        // The answer goes to the most recent permission request, under its request code.
        val request = shadow.lastRequestedPermission
        // Granted at the application level as well, so later permission checks also see it.
        if (granted) shadowOf(user.activity.application).grantPermissions(Manifest.permission.CAMERA)
        // Delivers the result the way the system permission dialog does, under the activity's
        // internal permission-request key. A result of 0 means granted and -1 means denied, the
        // PackageManager constants.
        shadow.internalCallDispatchActivityResult(
            "@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
            Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(if (granted) 0 else -1))
        )
        user.idle()
    }
}

/** The camera device's part of a capture (no frames here): it saves a photo of a ruby to the file asked for. */
@Implements(ImageCapture::class)
class CameraShutter {
    @Implementation
    fun takePicture(options: ImageCapture.OutputFileOptions, executor: Executor, callback: ImageCapture.OnImageSavedCallback) {
        // !! relies on the capture being set up with an output file.
        writeJpeg(RUBY, options.file!!)
        // The callback runs on the given executor, as a real capture's would, and receives the
        // file's URI.
        executor.execute { callback.onImageSaved(ImageCapture.OutputFileResults(Uri.fromFile(options.file))) }
    }
}
