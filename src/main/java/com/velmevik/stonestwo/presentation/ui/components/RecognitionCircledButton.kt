/*
 * Shows the recognition icon inside a 74 dp primary-coloured circle that reacts to taps through
 * the project's clickableBorderless helper.
 */
package com.velmevik.stonestwo.presentation.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.velmevik.stonestwo.utils.clickableBorderless
import com.stonecheck.R

@Composable
fun RecognitionCircledButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The caller's modifier is applied before size(74.dp), so any size it sets constrains the 74
    // dp. Horizontal padding of 18 dp leaves 38 dp of width, and Fit scales the icon into 38 × 74
    // dp while keeping its aspect ratio.
    Image(
        painter = painterResource(id = R.drawable.ic_recognition),
        contentDescription = null,
        modifier = modifier
            .then(Modifier.size(74.dp))
            .clip(CircleShape)
            .clickableBorderless(onClick)
            .background(MaterialTheme.colorScheme.primary)
            .padding(horizontal = 18.dp),
        alignment = Alignment.Center,
        contentScale = ContentScale.Fit,
    )
}
