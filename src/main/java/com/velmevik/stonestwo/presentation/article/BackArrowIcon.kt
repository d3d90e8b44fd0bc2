/*
 * White back-arrow icon kept as a composable lambda value; it has no content description, and the
 * auto-mirrored vector flips in right-to-left layouts.
 */
package com.velmevik.stonestwo.presentation.article

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val BackArrowIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = null,
        tint = Color.White
    )
}
