/*
 * Top-level composable slots for the recognition screen: a tip icon, white minus and plus icons
 * for zoom, and thumb and track slots that delegate to CustomThumb and CustomTrack. As top-level
 * values, each is created once and reused on every composition.
 */
package com.velmevik.stonestwo.presentation.recognition

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.stonecheck.R

/**
 * A null contentDescription marks the icon as decorative for accessibility services.
 */
val recognitionTipIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_recognition_tip),
        contentDescription = null
    )
}

/**
 * Tinted white, unlike the tip icon, which takes the surrounding content colour by default.
 */
val zoomOutIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_minus_small),
        contentDescription = null,
        tint = Color.White
    )
}

/**
 * The opt-in is needed because SliderState is experimental in Material 3; the state itself goes
 * unused here.
 */
@OptIn(ExperimentalMaterial3Api::class)
val zoomSliderThumb: @Composable (SliderState) -> Unit = {
    CustomThumb()
}

/**
 * Passes the slider state straight on to CustomTrack.
 */
@OptIn(ExperimentalMaterial3Api::class)
val zoomSliderTrack: @Composable (SliderState) -> Unit = { sliderState ->
    CustomTrack(sliderState)
}

/**
 * Styled the same as zoomOutIcon, with the plus drawable.
 */
val zoomInIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_plus_small),
        contentDescription = null,
        tint = Color.White
    )
}
