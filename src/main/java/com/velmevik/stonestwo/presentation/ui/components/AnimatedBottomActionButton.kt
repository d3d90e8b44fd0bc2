/*
 * Wraps BottomActionButton in a pulsing scale, passing the text, padding and click handler through
 * unchanged.
 */
package com.velmevik.stonestwo.presentation.ui.components

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.unit.Dp

/**
 * BottomActionButton with the same pulsation as AnimatedActionButton.
 */
@Composable
fun AnimatedBottomActionButton(
    modifier: Modifier = Modifier,
    @StringRes textResId: Int,
    bottomPadding: Dp = defaultActionBottomPadding,
    onClick: () -> Unit,
) {
    // The scale is appended after the caller's modifier and affects drawing only, so the button
    // keeps its laid-out size while it pulses.
    BottomActionButton(
        modifier = modifier.scale(pulsationScale()),
        textResId = textResId,
        bottomPadding = bottomPadding,
        onClick = onClick
    )
}
