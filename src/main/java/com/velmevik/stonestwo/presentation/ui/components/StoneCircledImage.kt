/*
 * Loads an image from the given string with Coil and shows it cropped into a 54 dp circle with a 1
 * dp border in the theme's primary color. A progress spinner shows while the image loads.
 */
package com.velmevik.stonestwo.presentation.ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest

@Composable
fun StoneCircledImage(modifier: Modifier = Modifier, image: String) {
    // The border's 54 dp corner radius on a 54 dp square draws as a circle that matches the clip.
    // A null contentDescription makes accessibility services skip the image.
    SubcomposeAsyncImage(
        model = ImageRequest.Builder(LocalContext.current)
            .data(image)
            .crossfade(true)
            .build(),
        contentDescription = null,
        modifier = modifier
            .size(54.dp)
            .clip(CircleShape)
            .border(1.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(54.dp)),
        loading = { CircularProgressIndicator() },
        alignment = Alignment.Center,
        contentScale = ContentScale.Crop,
    )
}
