/*
 * Loads an image from a string source into a fixed-height, full-width area and lays a solid colour
 * layer over it. While the request is in flight, a spinning loading icon takes its place. The
 * overlay takes its size from the surrounding Box.
 */
package com.velmevik.stonestwo.presentation.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest
import com.stonecheck.R

/**
 * The overlay is drawn after the image, so it always sits on top. A fully opaque overlayColor
 * hides the image completely.
 */
@Composable
fun MainImage(image: String, height: Dp, overlayColor: Color) {
    // IntrinsicSize.Min sizes the Box to its children's minimum intrinsic height, here the image's
    // fixed height. This gives the fillMaxSize overlay a bounded area matching the image.
    Box(modifier = Modifier.then(Modifier.height(IntrinsicSize.Min))) {
        // Crop scales the loaded picture to cover width × height, trimming overflow around the
        // centre. Crossfade blends from the loading content to the result.
        SubcomposeAsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(image)
                .crossfade(true)
                .build(),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(height),
            loading = {
                val infiniteTransition = rememberInfiniteTransition(
                    label = "laoding rotation"
                )
                val degrees by infiniteTransition.animateFloat(
                    initialValue = 0f,
                    targetValue = 360f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(durationMillis = 1000, easing = LinearEasing)
                    ),
                    label = "rotation"
                )
                Image(
                    painter = painterResource(id = R.drawable.ic_loading),
                    contentDescription = null,
                    modifier = Modifier.rotate(degrees)
                )
            },
            alignment = Alignment.Center,
            contentScale = ContentScale.Crop,
        )
        // Declared second so it stacks above the image within the same bounds.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    overlayColor
                )
        )
    }
}
