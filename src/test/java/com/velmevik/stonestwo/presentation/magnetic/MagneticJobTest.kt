/*
 * Drives the detector screen with a shadowed magnetometer, first as a free user through the ad
 * sheet and then as premium. needle() sends one field reading to every registered listener, idles,
 * and reads the rotation the single listener holds. Because listeners are counted directly, the
 * test also checks that the screen holds a listener only while running.
 */
package com.velmevik.stonestwo.presentation.magnetic

import android.hardware.Sensor
import android.hardware.SensorManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.velmevik.platforms.premium.abstractions.PremiumStatusProvider
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.presentation.User
import kotlinx.coroutines.flow.StateFlow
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
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

/** Job 14: the magnetic detector, opened by a reward or premium, turns its needle with the field. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class MagneticJobTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val user by lazy { User(rule) }
    /**
     * Lazy because the activity, and so its application, exists only once the rule has started.
     */
    private val sensors by lazy { shadowOf(user.activity.application.getSystemService(SensorManager::class.java)) }
    /**
     * Created eagerly but added to the sensor manager only at the start of the test, before the
     * app can look it up.
     */
    private val magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)

    /** The needle's angle: the listener the screen registered is its view model. */
    private fun needle(field: FloatArray): Float {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, field).build())
        user.idle()
        // single() fails if the screen registered no listener, or more than one.
        val vm = sensors.listeners.single()
        @Suppress("UNCHECKED_CAST")
        return (vm.javaClass.getDeclaredField("_rotation").apply { isAccessible = true }.get(vm) as StateFlow<Float>).value
    }

    @Test
    fun aRewardOrPremiumStartsTheDetectorAndTheNeedleFollowsTheField() {
        sensors.addSensor(magnetometer)
        user.toHome()
        user.steps("Detector", "Start")
        user.await("Watch an ad") // the access sheet for a free user
        // No listener is registered until access is granted.
        assertTrue(sensors.listeners.isEmpty())
        user.tap("Watch an ad")
        user.await("Stop")
        assertEquals(-90f, needle(floatArrayOf(0f, 0f, 0f)), 0.01f)
        assertEquals(-33.75f, needle(floatArrayOf(30f, 40f, 0f)), 0.01f)
        assertEquals(90f, needle(floatArrayOf(0f, 0f, 300f)), 0.01f)
        user.tap("Stop")
        // Stop unregisters the listener.
        assertTrue(sensors.listeners.isEmpty())

        user.back()
        // Premium is set on the provider the app uses, so the next Start skips the ad sheet.
        GlobalContext.get().get<PremiumStatusProvider>().setIsPremium(true)
        user.steps("Detector", "Start")
        assertFalse(user.app.shows("Watch an ad"))
        assertEquals(0f, needle(floatArrayOf(0f, 80f, 0f)), 0.01f)
    }
}
