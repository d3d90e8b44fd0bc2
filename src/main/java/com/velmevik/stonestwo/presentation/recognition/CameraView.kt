/*
 * Shows the back camera's live preview in Compose through CameraX, binding a preview (and an
 * optional image capture) to the lifecycle owner once the camera provider is ready. The bound
 * Camera is kept in remembered state, and the zoom and torch effects act on it; while it is null,
 * they do nothing. After binding, callbacks report torch availability, the zoom range and the
 * current zoom ratio once. On DESTROYED, every use case is unbound, the provider is shut down and
 * the stored camera is cleared.
 */
package com.velmevik.stonestwo.presentation.recognition

import android.annotation.SuppressLint
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.LifecycleCamera
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import java.util.concurrent.Executor
import kotlin.ranges.ClosedFloatingPointRange
import timber.log.Timber

/**
 * CameraView composable shows a preview of the back camera.
 * Reports through callbacks whether the camera has a torch, the supported
 * zoom range and the initial zoom ratio, and applies [zoom] and [isTorchEnable].
 * If [imageCapture] is given, it is bound together with the preview.
 */
@SuppressLint("RestrictedApi", "VisibleForTests")
@Composable
fun CameraView(
    modifier: Modifier = Modifier,
    imageCapture: ImageCapture? = null,
    isTorchEnable: Boolean,
    zoom: Float,
    hasTorch: (Boolean) -> Unit,
    zoomValueRange: (ClosedFloatingPointRange<Float>) -> Unit,
    initialZoom: (Float) -> Unit,
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val context = LocalContext.current
    // Held in remembered state so it survives recomposition, but no LaunchedEffect is keyed on it,
    // so setting it later does not rerun the zoom or torch effects.
    val camera = remember {
        mutableStateOf<Camera?>(null)
    }

    // Lifecycle state observer
    val lifecycleState = lifecycleOwner.lifecycle.currentStateFlow.collectAsState()

    // Reapply zoom on resume, release the camera on destroy
    LaunchedEffect(lifecycleState.value) {
        when (lifecycleState.value) {
            Lifecycle.State.CREATED -> {

            }
            Lifecycle.State.STARTED -> {

            }
            // The zoom used here is the value captured when this effect was launched for the
            // current lifecycle state.
            Lifecycle.State.RESUMED -> {
                // Apply zoom ratio
                camera.value?.cameraControl?.setZoomRatio(zoom)
            }
            Lifecycle.State.DESTROYED -> {
                val cameraProviderFuture =
                    ProcessCameraProvider.getInstance(context)

                // The listener runs on the main thread after the future completes, so get()
                // returns without waiting.
                cameraProviderFuture.addListener({
                    // Unbind all use cases and shut down CameraX
                    val cameraProviderLocal = cameraProviderFuture.get()
                    cameraProviderLocal.unbindAll()
                    cameraProviderLocal.shutdownAsync()
                }, ContextCompat.getMainExecutor(context))

                // This is cleared right away, before the listener above has unbound anything, so
                // later effects stop touching the camera at once.
                camera.value = null
            }
            Lifecycle.State.INITIALIZED -> {

            }
        }
    }

    LaunchedEffect(isTorchEnable) {
        // With no camera or no flash unit, the requested torch state is silently ignored.
        if (camera.value?.cameraInfo?.hasFlashUnit() == true) {
            val isTorchOn = camera.value?.cameraInfo?.torchState?.value != null
                    && camera.value?.cameraInfo?.torchState?.value == 1
            // enableTorch is called only when the reported state differs from the requested one,
            // which avoids redundant control calls.
            if (isTorchOn != isTorchEnable) {
                camera.value?.cameraControl?.enableTorch(isTorchEnable)
            }
        }
    }

    LaunchedEffect(zoom) {
        camera.value?.cameraControl?.setZoomRatio(zoom)
    }

    // The factory runs only when the PreviewView is created, so imageCapture and lifecycleOwner
    // are read once; later changes to them do not rebind.
    AndroidView(
        factory = { androidViewContext ->
            PreviewView(androidViewContext).apply {
                val executor: Executor = ContextCompat.getMainExecutor(androidViewContext)
                val cameraProviderFuture = ProcessCameraProvider.getInstance(androidViewContext)

                cameraProviderFuture.addListener({
                    // Used to bind the lifecycle of cameras to the lifecycle owner
                    val cameraProviderLocal = cameraProviderFuture.get()

                    // Select back camera as a default
                    val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

                    // Preview use case
                    val preview = Preview.Builder().build().also {
                        it.setSurfaceProvider(
                            this.surfaceProvider
                        )
                    }

                    // If binding throws, the error is logged and the camera stays null, so the
                    // callbacks below receive their fallback values.
                    val lifecycleCamera: Camera? = try {
                        // Must unbind the use-cases before rebinding them
                        cameraProviderLocal.unbindAll()

                        // A variable number of use-cases can be passed here -
                        // camera provides access to CameraControl & CameraInfo
                        if (imageCapture != null) {
                            cameraProviderLocal.bindToLifecycle(
                                lifecycleOwner, cameraSelector, preview, imageCapture
                            )
                        } else {
                            cameraProviderLocal.bindToLifecycle(
                                lifecycleOwner, cameraSelector, preview
                            )
                        }
                    } catch (e: Exception) {
                        Timber.e(e, "Use case binding failed")
                        null
                    }

                    camera.value = lifecycleCamera

                    // Reports false when binding failed.
                    hasTorch.invoke(camera.value?.cameraInfo?.hasFlashUnit() ?: false)

                    // The fallbacks 1f and 10f apply when there is no camera or no zoom state yet;
                    // for example, a failed bind reports the range 1.0..10.0.
                    val minZoomRatio =
                        camera.value?.cameraInfo?.zoomState?.value?.minZoomRatio ?: 1f
                    val maxZoomRatio =
                        camera.value?.cameraInfo?.zoomState?.value?.maxZoomRatio ?: 10f
                    val zoomRange: ClosedFloatingPointRange<Float> = minZoomRatio .. maxZoomRatio
                    zoomValueRange.invoke(zoomRange)

                    // initialZoom gets the camera's own ratio before the requested zoom is applied
                    // on the next line, so the reported value can differ from the one that ends up
                    // in effect.
                    val zoomRatio = camera.value?.cameraInfo?.zoomState?.value?.zoomRatio ?: 1f
                    initialZoom.invoke(zoomRatio)
                    camera.value?.cameraControl?.setZoomRatio(zoom)
                    Timber.d("CameraView-TAG, AndroidView\n" +
                            "zoom: $zoom\n" +
                            "zoomRatio: $zoomRatio"
                    )

                }, executor)
            }
        },
        modifier = modifier
    )
}
