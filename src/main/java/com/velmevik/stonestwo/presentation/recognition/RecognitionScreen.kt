/*
 * Drives a camera-based stone recognition screen from the view model's recognitionState: the flows
 * are collected as Compose state, one LaunchedEffect reacts to state changes (camera permission,
 * tutorial, handing off an identification result), and the layout draws content for each state.
 * CameraView reports torch availability, zoom range and initial zoom back into the view model's
 * mutable flows, which then drive the slider and the bottom bar. Gallery picks use the system
 * photo picker on Android 13 and above and GetContent below it, and both end in loadContentImage.
 * Captures write a JPEG into filesDir through vm.imageCapture. The back-to-app-ad flag is switched
 * off before a picker opens, set on again in the picker callbacks, and pushed to the toggler each
 * time the lifecycle reaches STARTED.
 */
package com.velmevik.stonestwo.presentation.recognition

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.ImageCapture
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.presentation.ui.padding
import com.velmevik.stonestwo.presentation.ui.paddingBig
import com.velmevik.stonestwo.presentation.ui.components.BackTitledAppBar
import com.velmevik.stonestwo.presentation.ui.components.TopGradient
import com.velmevik.stonestwo.presentation.ui.theme.DarkSurface
import com.velmevik.stonestwo.presentation.ui.theme.CameraOverlay
import com.velmevik.stonestwo.presentation.ui.theme.NeutralLight
import com.velmevik.stonestwo.presentation.ui.theme.midnightBlack
import com.velmevik.stonestwo.utils.clickableBorderless
import com.velmevik.stonestwo.utils.collectInDisposableEffectWithLifecycle
import com.velmevik.stonestwo.utils.startAppDetailsSettings
import com.stonecheck.R
import java.io.File
import java.time.OffsetDateTime
import kotlin.math.max
import org.koin.androidx.compose.koinViewModel
import timber.log.Timber

/**
 * Stateful screen entry point. Navigation leaves through the three callbacks, and onBackClick is
 * only called when the view model emits goBackEvent.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RecognitionScreen(
    vm: RecognitionScreenVM = koinViewModel(),
    onBackClick: () -> Unit,
    onTutorialClick: () -> Unit,
    onIdentification: (imageUri: String, stoneId: Int) -> Unit
) {
    val context = LocalContext.current
    val activity = context as Activity
    // A safe cast, so every analytics log call below is skipped when the host is not a
    // MainActivity.
    val mainActivity = context as? MainActivity

    // These sizes are pixels from onSizeChanged, kept across configuration changes. They stay 0
    // until the first layout pass, so the hint padding starts from zeros.
    val (height, setHeight) = rememberSaveable { mutableIntStateOf(0) }
    val (width, setWidth) = rememberSaveable { mutableIntStateOf(0) }
    val (sliderHeight, setSliderHeight) = rememberSaveable { mutableIntStateOf(0) }

    // Each emission of goBackEvent calls onBackClick, so closeRecognition in the app bar leads to
    // navigation only through this collector.
    vm.goBackEvent.collectInDisposableEffectWithLifecycle {
        onBackClick()
    }

    // The lifecycle state is read as Compose state, so the effect restarts on every lifecycle
    // change. Only STARTED does anything: it pushes the stored isBackToAppAdTurnedOn value to the
    // toggler, and that is how the value set in the picker callbacks reaches the toggler.
    LocalLifecycleOwner.current.lifecycle.run {
        val lifecycleState by currentStateFlow.collectAsState()
        LaunchedEffect(lifecycleState) {
            when (lifecycleState) {
                Lifecycle.State.STARTED -> {
                    Timber.i("RecognitionScreenVM-TAG, onStarted() setBackToAppAd\nisBackToAppAdTurnedOn: ${vm.isBackToAppAdTurnedOn}")
                    vm.backToAppAdToggler.setBackToAppAdTurnedOn(vm.isBackToAppAdTurnedOn)
                }

                else -> {}
            }
        }
    }

    // State Flows and Observables
    val recognitionState: RecognitionState by vm.recognitionState.collectAsStateWithLifecycle()
    val isFlashOn by vm.isFlashOn.collectAsStateWithLifecycle()
    val hasTorch by vm.hasTorchSF.collectAsStateWithLifecycle()
    // scaleFactor is the current zoom. The slider shows it, CameraView receives it, and
    // CameraView's initialZoom and the slider both write it back through zoomMSF.
    val scaleFactor by vm.zoomSF.collectAsStateWithLifecycle()
    // The slider's bounds come from what CameraView reports through its zoomValueRange callback.
    val zoomValueRange by vm.zoomValueRangeSF.collectAsStateWithLifecycle()

    // Launchers and Callbacks
    val launcher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            vm.onPermissionResult(isGranted)
        }

    // This is the picker used below Android 13. The Uri is null when the user cancels, and then no
    // image is loaded, but the ad flag is still set back to true.
    val contentPhotoChooser =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.GetContent()) { uri: Uri? ->
            uri?.let {
                vm.loadContentImage(it)
            }
            Timber.i("RecognitionScreenVM-TAG, setBackToAppAdTurnedOn()")
            vm.isBackToAppAdTurnedOn = true
        }

    // This is the picker used on Android 13 and above. The picked image is the data Uri of the
    // result Intent. A result other than RESULT_OK is only logged, and the ad flag is restored
    // either way.
    val singlePhotoPickerChooser =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.data?.let {
                    vm.loadContentImage(it)
                }
            } else {
                Timber.e("pickSingleMediaLauncher Failed picking media.")
            }
            Timber.i("RecognitionScreenVM-TAG, setBackToAppAdTurnedOn()")
            // Only the stored flag changes here. The toggler itself is updated by the STARTED
            // handler above.
            vm.isBackToAppAdTurnedOn = true
        }

    // Keyed on Unit, so the screen-view event is logged once each time this screen enters
    // composition.
    LaunchedEffect(Unit) { mainActivity?.log("view_stone_detector_screen") }

    // Keyed on recognitionState, so each branch runs when the state changes to that value, not on
    // every recomposition.
    LaunchedEffect(recognitionState) {
        when (recognitionState) {
            PermissionRequest -> {
                // shouldShowRequestPermissionRationale returns false both before the first request
                // and after a permanent denial; the stored flag tells the two apart. When the user
                // can no longer be asked, the app settings screen opens and the state moves to
                // PermissionRejected instead of showing the system dialog. The flag is cleared
                // there, so coming back from the settings the system is asked once more.
                val asked = activity.getPreferences(Context.MODE_PRIVATE)
                // Worked cases: on the first visit the stored flag is absent (false), so
                // canAskAgain is true, true is stored and the dialog launches. If a later check
                // finds the flag true but no rationale to show, canAskAgain is false, false is
                // stored and settings open, so the visit after that asks the system again.
                val canAskAgain = !asked.getBoolean(Manifest.permission.CAMERA, false) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    Manifest.permission.CAMERA
                )
                Timber.d("canAskAgain $canAskAgain")
                // apply() writes asynchronously, but the in-memory preferences already hold the
                // new value for the next read.
                asked.edit().putBoolean(Manifest.permission.CAMERA, canAskAgain).apply()
                if (canAskAgain) {
                    // The result arrives in launcher's callback and goes to vm.onPermissionResult.
                    launcher.launch(Manifest.permission.CAMERA)
                } else {
                    context.startAppDetailsSettings()
                    vm.switchToPermissionReject()
                }
            }

            Tutorial -> {
                // RecognitionScreenTutorialClick returns a function, and the trailing () invokes
                // it at once. setTutorialPast follows, as in the help button handler.
                RecognitionScreenTutorialClick(vm, mainActivity, onTutorialClick)()
                vm.setTutorialPast()
            }

            is Identification -> {
                // The explicit casts are needed because recognitionState is a delegated property,
                // which Kotlin cannot smart-cast.
                onIdentification(
                    (recognitionState as Identification).imageUri,
                    (recognitionState as Identification).stoneId
                )
                // Runs right after the result is forwarded to onIdentification.
                vm.defineInitialState()
            }

            else -> {
            }
        }
    }

    /* --- SCREEN BEGIN ----------------------------------------------------------------------- */

    Box(contentAlignment = Alignment.TopStart) {
        // Camera Workflow screen content
        if (recognitionState !is Recognition) {
            // Outside Recognition there is no camera preview, only the gradient behind the app
            // bar.
            TopGradient(modifier = Modifier.align(alignment = Alignment.TopCenter))

        } else {
            // CameraView is composed only in Recognition. Its callbacks write straight into the
            // view model's mutable flows, and its measured size feeds the hint padding.
            CameraView(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = 84.dp)
                    .onSizeChanged { size: IntSize ->
                        setHeight(size.height)
                        // Width and height are stored together, so the padding formula always sees
                        // one layout's pair.
                        setWidth(size.width)
                    },
                imageCapture = vm.imageCapture,
                isTorchEnable = isFlashOn,
                zoom = scaleFactor,
                hasTorch = { hasTorch ->
                    vm.hasTorchMSF.value = hasTorch
                },
                zoomValueRange = { zoomRange ->
                    vm.zoomValueRangeMSF.value = zoomRange
                },

                initialZoom = { value ->
                    vm.zoomMSF.value = value
                }
            )
            // The overlay gets the same fill and 84.dp bottom padding as the preview, so its frame
            // lines up with the preview area.
            FocusOverlay(modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 84.dp)
            )
        }

        // This Column is declared after the preview, so it draws on top of it inside the Box.
        Column(modifier = Modifier, horizontalAlignment = Alignment.CenterHorizontally) {
            // TopAppBar
            val textColor = if (recognitionState is Recognition
                || recognitionState is Identification
            ) {
                // Light text is used in the states that draw over the camera preview or an
                // identification. Dark text is used over the light background of the other states.
                Color.White
            } else {
                Color.Black
            }
            val colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color.Transparent,
                navigationIconContentColor = textColor,
                titleContentColor = textColor,
                actionIconContentColor = textColor,
            )

            // Back goes to vm.closeRecognition rather than straight to onBackClick.
            BackTitledAppBar(
                title = R.string.recognition_title,
                onBackClick = {
                    vm.closeRecognition()
                    mainActivity?.log("stone_detector_click_close")
                },
                colors = colors
            ) {
                // The help button repeats the Tutorial branch of the effect and also logs a click
                // event.
                IconButton(
                    onClick = {
                        RecognitionScreenTutorialClick(vm, mainActivity, onTutorialClick)()
                        vm.setTutorialPast()
                        mainActivity?.log("stone_detector_click_help")
                    }
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_info),
                        contentDescription = "info"
                    )
                }
            }

            // UI Components
            // Full screen contents
            when (recognitionState) {
                // These states show nothing and only take the remaining height, which keeps the
                // bottom bar at the bottom.
                Closed,
                PermissionRequest,
                Tutorial
                -> Spacer(modifier = Modifier.weight(1f))

                // The dialog's two buttons either request the permission again or move to
                // PermissionRejected.
                PermissionRequired -> {
                    Spacer(modifier = Modifier.weight(1f))
                    // Permission Rationale Dialog
                    CameraPermissionRequireDialog(
                        onPermissionRequestAllowed = {
                            vm.requestCameraPermission()
                        },
                        onPermissionRequestReject = {
                            vm.switchToPermissionReject()
                        }
                    )
                }

                // The rejected state shows a centered message and an underlined "allow" action.
                // Tapping it goes back through requestCameraPermission, which leads to the
                // PermissionRequest check above.
                PermissionRejected -> {
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = padding, vertical = 0.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = stringResource(R.string.no_access_title),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.W600,
                            color = midnightBlack,
                            textAlign = TextAlign.Center,
                        )

                        Text(
                            modifier = Modifier.padding(top = 10.dp),
                            text = stringResource(R.string.no_camera_description),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W400,
                            color = NeutralLight,
                            textAlign = TextAlign.Center,
                        )

                        Text(
                            modifier = Modifier
                                .padding(top = 66.dp)
                                .clickableBorderless {
                                    vm.requestCameraPermission()
                                },
                            text = stringResource(R.string.allow_action),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W500,
                            color = MaterialTheme.colorScheme.primary,
                            textDecoration = TextDecoration.Underline,
                            textAlign = TextAlign.Center,
                        )
                    }
                }

                Recognition -> {
                    Spacer(modifier = Modifier.weight(1f))

                    val sizeDensity = LocalDensity.current
                    // The bottom padding is in pixels, turned into dp. For example, with height
                    // 2000, width 1000, slider 100 and density 2.5, the steps give (1000/2 + 300)
                    // = 800, then 800 × 0.25 = 200, then 200 − 100 = 100, then 100 / 2.5 = 40.dp.
                    // (height − width)/2 is integer division, and any negative result is clamped
                    // to 0.
                    Text(
                        modifier = Modifier
                            .padding(horizontal = 78.dp)
                            .padding(
                                bottom = (
                                        max(
                                            0.0,
                                            ((height - width) / 2 +
                                                    width * 0.3) * 0.25 -
                                                    sliderHeight
                                        ).toInt() / sizeDensity.density
                                ).dp
                            ),
                        text = stringResource(R.string.take_picture_of_the_stone_),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W400,
                        color = Color.White,
                        textAlign = TextAlign.Center,
                    )

                    Row(
                        modifier = Modifier
                            .padding(8.dp),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Absolute.Center
                    ) {
                        // The zoom buttons pass a factor just below or above one to
                        // setScaleFactor. The slider instead writes an absolute value into
                        // zoomMSF.
                        IconButton(
                            onClick = {
                                vm.setScaleFactor(0.98f)
                            },
                            modifier = Modifier,
                            content = zoomOutIcon
                        )
                        // The slider's measured height is subtracted in the hint padding above, so
                        // the hint sits clear of this row.
                        Slider(
                            modifier = Modifier
                                .weight(1f)
                                .onSizeChanged { size ->
                                    setSliderHeight(size.height)
                                },
                            value = scaleFactor,
                            onValueChange = { newZoom ->
                                vm.zoomMSF.value = newZoom
                            },
                            thumb = {
                                SliderDefaults.Thumb(interactionSource = remember { MutableInteractionSource() })
                            },
                            track = { sliderState ->
                                SliderDefaults.Track(sliderState = sliderState)
                            },
                            valueRange = zoomValueRange
                        )
                        IconButton(
                            onClick = {
                                vm.setScaleFactor(1.02f)
                            },
                            modifier = Modifier,
                            content = zoomInIcon
                        )
                    }
                }

                is Identification -> {
                    Spacer(modifier = Modifier.weight(1f))
                }

                else -> {
                }
            }

            // The bottom bar has no state of its own. Everything it shows comes from the flows
            // collected above.
            CameraBottomBar(
                hasTorch = hasTorch,
                isFlashOn = isFlashOn,
                onImageClick = {
                    mainActivity?.log("stone_detector_click_gallery")
                    Timber.i("RecognitionScreenVM-TAG, setBackToAppAdTurnedOff()")
                    vm.isBackToAppAdTurnedOn = false
                    vm.backToAppAdToggler.setBackToAppAdTurnedOn(false)

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // On Android 13 and above the system photo picker Intent is used, and the
                        // MIME type limits it to images. Its result goes to
                        // singlePhotoPickerChooser.
                        val intent = Intent(MediaStore.ACTION_PICK_IMAGES)
                        intent.type = "image/*"
                        singlePhotoPickerChooser.launch(intent)
                    } else {
                        // On older versions GetContent gets the same image MIME filter.
                        contentPhotoChooser.launch("image/*")
                    }
                },
                onCaptureClick = {
                    mainActivity?.log("stone_detector_click_take_photo")
                    if (ContextCompat.checkSelfPermission(
                            vm.appContext,
                            Manifest.permission.CAMERA
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // The permission is checked again at the moment of capture. When it is
                        // missing, the view model asks for it instead of taking a picture.
                        vm.requestCameraPermission()
                    } else {
                        // The file name is the text of the current local date-time plus ".jpg",
                        // and the file goes into the app's private files directory.
                        val filename =
                            "${OffsetDateTime.now().toLocalDateTime()}.jpg"
                        val imageFile = File(vm.appContext.filesDir, filename)

                        val outputOptions =
                            ImageCapture.OutputFileOptions.Builder(imageFile).build()
                        // The callback built by imageCaptureCallback gets both the file and the
                        // view model and runs on the main thread executor.
                        vm.imageCapture.takePicture(
                            outputOptions,
                            ContextCompat.getMainExecutor(vm.appContext),
                            imageCaptureCallback(imageFile, vm)
                        )
                    }
                },
                onFlashClick = {
                    mainActivity?.log("stone_detector_click_torch")
                    vm._isFlashOn.value = !vm._isFlashOn.value
                }
            )
        }
    }
}

/**
 * A stateless row of three 64.dp slots spaced evenly: gallery, shutter and torch. Clicks are only
 * forwarded to the given callbacks.
 */
@Composable
fun CameraBottomBar(
    modifier: Modifier = Modifier,
    hasTorch: Boolean,
    isFlashOn: Boolean,
    onImageClick: () -> Unit,
    onCaptureClick: () -> Unit,
    onFlashClick: () -> Unit,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(
                DarkSurface
            )
            .padding(vertical = paddingBig)
            .navigationBarsPadding(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(modifier = Modifier
            .size(64.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                modifier = Modifier
                    .align(alignment = Alignment.Center)
                    .clickableBorderless {
                        onImageClick()
                    },
                painter = painterResource(com.stonekit.R.drawable.gallery),
                contentDescription = null
            )
        }

        // Modifier order matters: the click area covers the whole 64.dp box, the 3.dp white border
        // is drawn on the outer circle, and the 5.dp padding leaves a gap before the inner white
        // disc.
        Box(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .size(64.dp)
                .clickableBorderless {
                    onCaptureClick()
                }
                .border(3.dp, Color.White, CircleShape)
                .padding(5.dp)
                .background(
                    Color.White,
                    CircleShape
                )
        )

        // The torch slot keeps its 64.dp size even when hasTorch is false, so the shutter stays
        // centered.
        Box(modifier = Modifier
            .size(64.dp)
        ) {
            // The icon is hidden when the camera reports no torch, so onFlashClick can only be
            // triggered on a device with a torch.
            if (hasTorch) {
                Image(
                    modifier = Modifier
                        .align(alignment = Alignment.Center)
                        .clickableBorderless {
                            onFlashClick()
                        },
                    painter = painterResource(
                        if (isFlashOn)
                            R.drawable.ic_flash_on
                        else
                            com.stonekit.R.drawable.ic_flash_off
                    ),
                    contentDescription = null
                )
            }
        }
    }
}

/**
 * A Column of two equally weighted overlay-colored spacers around the frame image centers the
 * image vertically and tints the bands above and below it. A Canvas with the same modifier then
 * draws a dashed rounded square centered in those bounds.
 */
@Composable
fun FocusOverlay(modifier: Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Both spacers use weight 1 with fill, so they split whatever height the image leaves
        // equally between them.
        Spacer(
            Modifier
                .fillMaxWidth()
                .weight(1f, true)
                .background(CameraOverlay)
        )
        Image(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .fillMaxWidth(),
            painter = painterResource(id = R.drawable.bg_focus_frame),
            contentDescription = null,
            contentScale = ContentScale.Crop
        )
        Spacer(
            Modifier
                .fillMaxWidth()
                .weight(1f, true)
                .background(CameraOverlay)
        )
    }

    // dashed-border rectangle
    val density = LocalDensity.current
    Canvas(modifier = modifier) {
        // The stroke width and corner radius are given in dp and turned into pixels with the
        // screen density.
        val strokeWidth = with(density) { 3.dp.toPx() }
        val cornerRadius = with(density) { 12.dp.toPx() }
        // The square's side follows from the width alone. For example, a width of 1000 px gives a
        // side of about 621 px, and with a height of 1800 px the top-left corner is near (189.5,
        // 589.5).
        val square = Size(size.width / 1.61f, size.width / 1.61f)
        // The dash pattern draws 10 px and skips 10 px in turn along the rounded outline.
        drawRoundRect(
            color = Color.Black,
            topLeft = Offset(
                (size.width - square.width) / 2,
                (size.height - square.height) / 2
            ),
            size = square,
            cornerRadius = CornerRadius(
                cornerRadius,
                cornerRadius
            ),
            style = Stroke(
                width = strokeWidth,
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f))
            )
        )
    }
}
