/*
 * Draws a magnetic-detection dial whose arrow turns to a rotation angle supplied by
 * MagneticDetectionVM, with a button that starts or stops the magnetic-field sensor. The screen
 * reads three state flows from the view model: the rotation, whether detection is allowed, and
 * whether detection has started. The button handler registers the view model itself as the sensor
 * listener, then writes the result back through isListenerRegistered and isStartedMSF, and
 * isStartedSF then switches the button label. When detection is not allowed, a start press calls
 * onRewardAccessClick and leaves the sensor untouched.
 */
package com.velmevik.stonestwo.presentation.magnetic

import android.hardware.SensorManager
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.presentation.ui.components.BackTitledAppBar
import com.velmevik.stonestwo.presentation.ui.components.BackTopGradientScaffold
import com.velmevik.stonestwo.presentation.ui.components.BottomActionButton
import com.velmevik.stonestwo.presentation.ui.paddingSmall
import com.velmevik.stonestwo.presentation.ui.theme.NeutralLight
import com.stonecheck.R

@Composable
fun MagneticDetectionScreen(
    viewModel: MagneticDetectionVM,
    onBackClick: () -> Unit,
    onRewardAccessClick: () -> Unit,
) {
    // Collection follows the lifecycle, so these values stop updating while the lifecycle is below
    // STARTED.
    val rotation by viewModel.rotation.collectAsStateWithLifecycle()
    val isDetectionAllowed by viewModel.isDetectionAllowed.collectAsStateWithLifecycle()
    val isStarted by viewModel.isStartedSF.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // The safe cast gives null when the context is not a MainActivity, and the screen-view log is
    // then skipped.
    val activity = context as? MainActivity

    // Keying on Unit runs the log once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        activity?.log("view_magnetic_screen")
    }

    BackTopGradientScaffold {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            BackTitledAppBar(title = R.string.detection_title, onBackClick = onBackClick)

            // The 3:2:2 weights share the leftover height among the three spacers, so 3/7 of it
            // goes above the dial and 2/7 to each gap below it.
            Spacer(modifier = Modifier.weight(3f))
            // IntrinsicSize.Min sizes the Box to its content, so the arrow's fillMaxHeight matches
            // the background image's height and not the whole column.
            Box(
                modifier = Modifier.height(IntrinsicSize.Min), contentAlignment = Alignment.TopStart
            ) {
                // This is the pivot dot's diameter. Padding the background and arrow by half of it
                // (20.dp) puts their bottom edge through the dot's centre.
                val size = 40.dp
                val sizeHalf = size / 2
                Image(
                    painter = painterResource(id = R.drawable.magneto_bg_1),
                    contentDescription = null,
                    modifier = Modifier.padding(bottom = sizeHalf),
                )

                // This shadows the raw rotation. It moves linearly toward each new reading over
                // tween's default duration instead of jumping to it.
                val rotation by animateFloatAsState(
                    targetValue = rotation,
                    animationSpec = tween(easing = LinearEasing),
                    label = ""
                )
                Image(
                    painter = painterResource(id = R.drawable.magneto_arrow),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .fillMaxHeight()
                        .padding(top = 22.dp, bottom = sizeHalf)
                        .graphicsLayer(
                            rotationZ = rotation,
                            transformOrigin = TransformOrigin(0.5f, 1f)
                        ),
                    contentScale = ContentScale.FillHeight
                )
                // Drawn last, the dot covers the arrow's pivot end.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .size(size)
                        .background(Color.Black, shape = CircleShape),
                )
            }
            Spacer(
                modifier = Modifier.weight(2f)
            )
            Text(
                text = stringResource(R.string.magnetic_description),
                modifier = Modifier.padding(horizontal = paddingSmall),
                color = NeutralLight,
                fontWeight = FontWeight.W400,
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
            )

            Spacer(
                modifier = Modifier.weight(2f)
            )

            BottomActionButton(
                textResId = if (isStarted) R.string.detection_stop else R.string.detection_start
            ) {
                // Stopping unregisters the listener and clears both flags, so a later start press
                // can register again.
                if (isStarted) {
                    viewModel.sensorManager.unregisterListener(viewModel)
                    viewModel.isListenerRegistered = false
                    viewModel.isStartedMSF.value = false
                } else {
                    if (isDetectionAllowed) {
                        // Register only once to avoid duplicate sensor callbacks
                        if (!viewModel.isListenerRegistered) {
                            viewModel.sensorManager.registerListener(
                                viewModel,
                                viewModel.magneticFieldSensor,
                                SensorManager.SENSOR_DELAY_UI
                            )
                            // The flag and the started state change only when a registration
                            // happens. If a listener is already registered, a start press changes
                            // nothing.
                            viewModel.isListenerRegistered = true
                            viewModel.isStartedMSF.value = true
                        }
                    } else {
                        // Without permission, a start press sends the user to the reward-access
                        // flow instead of starting detection.
                        onRewardAccessClick()
                    }
                }
            }
        }
    }
}
