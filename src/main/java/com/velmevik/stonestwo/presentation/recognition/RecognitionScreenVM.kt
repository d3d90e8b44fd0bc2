/*
 * Drives a camera-based stone recognition screen: a ViewModel moves one RecognitionState flow
 * through the permission, tutorial, live camera and identification stages, and also exposes flash,
 * torch, zoom and a one-shot back event. On creation it checks the camera permission on the IO
 * dispatcher, then reads the stored tutorial flag to choose Tutorial or Recognition. A photo taken
 * through the shared ImageCapture, or an image picked from the gallery, is cropped and cached by
 * the repository. The cached URI, together with the stone id, becomes the Identification state.
 * The top-level callback factory writes that result through the ViewModel's public mutable flow
 * and scope.
 */
package com.velmevik.stonestwo.presentation.recognition

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.net.Uri
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.core.content.ContextCompat
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmevik.platforms.ad.appOpen.BackToAppAdToggler
import com.velmevik.stonestwo.data.local.UiDataRepository
import com.velmevik.stonestwo.data.local.user.UserPreferences
import com.velmevik.stonestwo.utils.AttachmentFileFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.File

class RecognitionScreenVM(
    savedStateHandle: SavedStateHandle,
    val appContext: Application,
    val userPreferences: UserPreferences,
    val backToAppAdToggler: BackToAppAdToggler,
    val uiDataRepository: UiDataRepository,
) : ViewModel() {


    // Region Main

    val stoneId = requireNotNull(savedStateHandle.get<Int>("id"))


    /**
     * Starts as Closed until the coroutine in defineInitialState picks a state; closeRecognition
     * sets Closed again before navigating back.
     */
    val _recognitionState: MutableStateFlow<RecognitionState> =
        MutableStateFlow(Closed)
    val recognitionState = _recognitionState.asStateFlow()

    /**
     * The collector in init mirrors each change into imageCapture.flashMode, so updating this flow
     * is enough to switch capture flash.
     */
    val _isFlashOn: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val isFlashOn = _isFlashOn.asStateFlow()

    /**
     * One capture use case, built with defaults, is shared by capturePhoto and the flash
     * collector.
     */
    val imageCapture: ImageCapture = ImageCapture.Builder().build()

    val hasTorchMSF: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val hasTorchSF: StateFlow<Boolean> = hasTorchMSF.asStateFlow()

    /**
     * Current zoom ratio; setScaleFactor multiplies it by pinch factors and clamps it to
     * zoomValueRangeMSF.
     */
    val zoomMSF: MutableStateFlow<Float> = MutableStateFlow(1.0f)
    val zoomSF: StateFlow<Float> = zoomMSF.asStateFlow()

    val zoomValueRangeMSF: MutableStateFlow<ClosedFloatingPointRange<Float>> = MutableStateFlow(1f..10f)
    val zoomValueRangeSF: StateFlow<ClosedFloatingPointRange<Float>> = zoomValueRangeMSF.asStateFlow()

    /**
     * A rendezvous channel: send in closeRecognition suspends until a collector takes the event,
     * and receiveAsFlow hands each event to only one collector.
     */
    private val _goBackEvent: Channel<Unit> = Channel()
    val goBackEvent: Flow<Unit> = _goBackEvent.receiveAsFlow()

    var isBackToAppAdTurnedOn: Boolean = true


    init {
        defineInitialState()

        viewModelScope.launch {
            _isFlashOn.collect {
                val imageCaptureFlashMode =
                    if (it) ImageCapture.FLASH_MODE_ON else ImageCapture.FLASH_MODE_OFF

                imageCapture.flashMode = imageCaptureFlashMode
            }
        }

        viewModelScope.launch {
            backToAppAdToggler.isUserLeftAppSF.collect { isUserLeftApp ->
                if (isUserLeftApp) {
                    // Turning flash off here also turns off capture flash, through the collector
                    // above.
                    _isFlashOn.value = false
                }
            }
        }

        // Delete temporal attachments if there are any.
        uiDataRepository.appContext.filesDir.listFiles(AttachmentFileFilter())?.forEach { file ->
            if (file.exists()) {
                // Removes attachment files left from earlier sessions; this runs synchronously on
                // the thread that constructs the ViewModel.
                file.delete()
            }
        }
    }


    fun defineInitialState() {
        // The permission check runs off the main thread; the state is assigned from that IO
        // coroutine.
        viewModelScope.launch(Dispatchers.IO) {
            val permissionState =
                ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA)
            if (permissionState == PackageManager.PERMISSION_GRANTED) {
                switchToInitialScreen()

            } else {
                _recognitionState.value = PermissionRequired
            }
        }
    }

    private suspend fun switchToInitialScreen() {
        // first() reads the stored flag once and does not keep observing it.
        val isTutorialPast = userPreferences.isRecognitionTutorialPast.first()
        _recognitionState.value =
            if (isTutorialPast) Recognition
            else Tutorial
    }


    fun requestCameraPermission() {
        viewModelScope.launch {
            // Only the state changes here; no system permission request is made in this class.
            _recognitionState.value = PermissionRequest
        }
    }

    fun onPermissionResult(isCameraPermissionGranted: Boolean) {
        viewModelScope.launch {
            if (isCameraPermissionGranted) {
                switchToInitialScreen()
            } else {
                _recognitionState.value = PermissionRejected
            }
        }
    }

    fun switchToPermissionReject() {
        viewModelScope.launch {
            _recognitionState.value = PermissionRejected
        }
    }

    fun setTutorialPast() {
        viewModelScope.launch {
            userPreferences.setRecognitionTutorialPast()
            // The state changes only after the preference write returns, so Recognition follows a
            // saved flag.
            _recognitionState.value = Recognition
        }
    }

    fun closeRecognition() {
        viewModelScope.launch {
            _recognitionState.value = Closed
            // Closed is published before the back event is sent, and the 10 ms pause lets state
            // collectors see it first.
            delay(10)

            _goBackEvent.send(Unit)
        }
    }

    fun capturePhoto(photoFile: File) {
        viewModelScope.launch {
            // The callback captures photoFile so that onImageSaved can read the photo back by its
            // absolute path.
            val imageCaptureCallback = imageCaptureCallback(photoFile, this@RecognitionScreenVM)

            val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()
            // Results arrive on the main executor; the cropping they trigger runs inside
            // viewModelScope.
            imageCapture.takePicture(
                outputOptions,
                ContextCompat.getMainExecutor(appContext),
                imageCaptureCallback
            )
        }
    }

    fun loadContentImage(uri: Uri) {
        viewModelScope.launch {
            val imageCroppedBitmap = uiDataRepository.galleryUriToCroppedBitmap(uri.toString())
            // If cropping or caching returns null, the state stays unchanged and no failure is
            // reported.
            if (imageCroppedBitmap != null) {
                val croppedBitmapUri = uiDataRepository.cacheBitmapToUri(imageCroppedBitmap)
                if (croppedBitmapUri != null) {
                    _recognitionState.value =
                        Identification(imageUri = croppedBitmapUri.toString(), stoneId)
                }
            }
        }
    }

    /**
     * Example: zoom 2.0 with factor 1.5 gives 3.0; with factor 6 it gives 12, which is clamped to
     * the range end of 10.
     */
    fun setScaleFactor(scaleFactor: Float) {
        zoomMSF.update {
            (it * scaleFactor).coerceIn(
                zoomValueRangeMSF.value.start,
                zoomValueRangeMSF.value.endInclusive
            )
        }
    }


    // Endregion Main
}

fun imageCaptureCallback(photoFile: File, vm: RecognitionScreenVM) = object : ImageCapture.OnImageSavedCallback {

    override fun onError(exception: ImageCaptureException) {
        // Capture errors are only logged, and recognitionState keeps its current value.
        Timber.e(exception, "Unable to take picture for recognition")
    }

    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        val savedUri = photoFile.absolutePath

        Timber.i("RecognitionScreenVM-TAG, onImageSaved()\nuri $savedUri, stoneId: ${vm.stoneId}")

        // Runs the same crop, cache and Identification chain as loadContentImage, but starts from
        // the saved file path rather than a gallery URI.
        vm.viewModelScope.launch {
            val croppedBitmap = vm.uiDataRepository.photoUriToCroppedBitmap(savedUri)
            if (croppedBitmap != null) {
                val croppedBitmapUri = vm.uiDataRepository.cacheBitmapToUri(croppedBitmap)
                if (croppedBitmapUri != null) {
                    vm._recognitionState.value =
                        Identification(imageUri = croppedBitmapUri.toString(), vm.stoneId)
                }
            }
        }
    }
}
