/*
 * Draws the custom thumb and track pieces for a Material 3 slider. Each is a Box clipped to a
 * shape, ringed by a 1 dp white border and filled with one colour. The thumb is a fixed 22 dp
 * shape in the theme's primary colour. The track fills the available width, is at least 8 dp high,
 * and uses the CameraOverlay colour.
 */
package com.velmevik.stonestwo.presentation.recognition

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import com.velmevik.stonestwo.presentation.ui.theme.CameraOverlay

@Composable
fun CustomThumb(
    modifier: Modifier = Modifier,
    shape: Shape = CircleShape
) {
    // Clip comes before border and background so both are cut to the shape; the trailing 2 dp
    // padding only insets content, and this Box has none.
    Box(
        modifier = modifier
            .size(22.dp)
            .clip(shape)
            .border(width = 1.dp, color = Color.White, shape = shape)
            .background(color = MaterialTheme.colorScheme.primary)
            .padding(2.dp)
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CustomTrack(
    sliderState: SliderState,
    modifier: Modifier = Modifier,
    shape: Shape = CircleShape
) {
    // With the default CircleShape, an 8 dp tall track gets fully rounded ends.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .heightIn(min = 8.dp)
            .border(width = 1.dp, color = Color.White, shape = shape)
            .background(color = CameraOverlay)
    )
}
