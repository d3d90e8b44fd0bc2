package com.velmevik.stonestwo.presentation.ui.components

import androidx.annotation.StringRes
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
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
    val transition = rememberInfiniteTransition(label = "Action button pulsation")
    val scale by transition.animateFloat(
        initialValue = 1f,
        targetValue = 1.05f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000),
            repeatMode = RepeatMode.Reverse
        ),
        label = "Action button pulsation"
    )

    BottomActionButton(
        modifier = modifier.scale(scale),
        textResId = textResId,
        bottomPadding = bottomPadding,
        onClick = onClick
    )
}
