/*
 * Turns live magnetometer readings into a gauge rotation held in a state flow. The ViewModel is
 * its own sensor listener. The init collector registers it at UI rate the first time
 * isDetectionRewarded emits true, and marks the session started through isStartedMSF. Each sensor
 * event is then reduced to one angle in onSensorChanged. onCleared unregisters the listener and
 * resets both flags. isDetectionAllowed combines the premium and reward flags for the UI, but it
 * does not itself drive registration.
 */
package com.velmevik.stonestwo.presentation.magnetic

import android.app.Application
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmevik.platforms.premium.abstractions.PremiumStatusProvider
import com.velmevik.stonestwo.utils.asVMStateFlow
import kotlin.math.roundToInt
import kotlin.math.sqrt
import kotlin.ranges.coerceIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import timber.log.Timber

class MagneticDetectionVM(
	application: Application,
	premiumStatusProvider: PremiumStatusProvider,
	isDetectionRewarded: Flow<Boolean>,
) : ViewModel(), SensorEventListener {

	internal val sensorManager: SensorManager = application.getSystemService(SensorManager::class.java) as SensorManager
	internal val magneticFieldSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
	internal var isListenerRegistered = false


	override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

	override fun onCleared() {
		sensorManager.unregisterListener(this)
		isListenerRegistered = false
		isStartedMSF.value = false
	}

// internal contract members
//----------------------------------------------------------------------------------------------------------------------

	private val _rotation = MutableStateFlow(0f)
	internal val rotation = _rotation.asStateFlow()

	internal val isDetectionAllowed = premiumStatusProvider.isPremiumSF.combine(isDetectionRewarded) { isPremium, isRewarded ->
		Timber.d("MagneticDetectionVM-TAG, isDetectionAllowed\nisPremium: $isPremium\nisRewarded: $isRewarded")
		isPremium || isRewarded
	}.asVMStateFlow(false, viewModelScope)

	internal val isStartedMSF = MutableStateFlow(false)
	internal val isStartedSF = isStartedMSF.asStateFlow()

// life cycle

	init {
		viewModelScope.launch(Dispatchers.IO) {
			isDetectionRewarded.collect { isAllowed ->
				if (!isAllowed) return@collect
				// The flag stops later true emissions from registering the listener a second time,
				// while false emissions leave an active listener running.
				if (!isListenerRegistered) {
					sensorManager.registerListener(this@MagneticDetectionVM, magneticFieldSensor, SensorManager.SENSOR_DELAY_UI)
					isListenerRegistered = true
					isStartedMSF.value = true
				}
			}
		}
	}

// override members and objects
//----------------------------------------------------------------------------------------------------------------------

	/**
	 * Maps the magnetic field strength (0..160) onto a rotation of -90..90 degrees.
	 */
	override fun onSensorChanged(event: SensorEvent?) {
		viewModelScope.launch {
			// Null events and readings from any other sensor type are dropped, and past this check
			// event is known to be non-null.
			if (event?.sensor?.type != Sensor.TYPE_MAGNETIC_FIELD) return@launch

			val x = event.values[0].roundToInt()
			val y = event.values[1].roundToInt()
			val z = event.values[2].roundToInt()

			// Components are rounded to whole numbers before squaring, so a reading of (30.4,
			// 39.6, 0.2) gives sqrt(900+1600+0)=50.
			val tesla = sqrt((x * x + y * y + z * z).toDouble())
			val value = (tesla / 160).coerceIn(0.0, 1.0)
			// The 0..1 scale maps linearly onto -90..90: a strength of 50 gives 50/160=0.3125,
			// then 0.3125*180-90=-33.75, and any strength of 160 or more stays at 90.
			val rotation = ((value * 180) - 90).toFloat()
			Timber.d("SensorChanged tesla: $tesla, value: $value, rotation: $rotation")
			_rotation.value = rotation
		}
	}
}
