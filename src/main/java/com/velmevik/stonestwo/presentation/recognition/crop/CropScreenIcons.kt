/*
 * Internal top-level icon lambdas for the crop toolbar, each allocated once and shared. The rotate
 * drawable serves both directions: the mirrored variant sets rotationY to -180 degrees, which
 * flips the drawable around its vertical axis rather than turning it in the plane.
 */
package com.velmevik.stonestwo.presentation.recognition.crop

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import com.stonecheck.R

/**
 * Icon slots for the crop controls. Each draws one drawable tinted white and gives no content
 * description.
 */
internal val cropRotateIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_crop_rotate),
        contentDescription = null,
        tint = Color.White
    )
}

/**
 * The undo slot, styled the same as the rotate icon.
 */
internal val cropUndoIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_undo),
        contentDescription = null,
        tint = Color.White
    )
}

/**
 * The aspect-ratio slot, matching the other crop icons in tint and description.
 */
internal val cropAspectRatioIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_aspect_ratio),
        contentDescription = null,
        tint = Color.White
    )
}

// Same rotate icon, mirrored horizontally.
internal val cropRotateMirroredIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_crop_rotate),
        contentDescription = null,
        modifier = Modifier.graphicsLayer { rotationY = -180f },
        tint = Color.White
    )
}
