/*
 * Shows an ActionButton labelled with the action_continue string that pulses continuously.
 * pulsationScale drives an infinite transition, and the button applies the resulting value through
 * Modifier.scale.
 */
package com.velmevik.stonestwo.presentation.ui.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import com.stonecheck.R

@Composable
fun AnimatedActionButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {

    // The scale is applied after the caller's modifier, so it enlarges the drawn button without
    // changing its layout size.
    ActionButton(
        modifier = modifier.scale(pulsationScale()),
        textResId = R.string.action_continue,
        onClick = onClick
    )
}

@Composable
internal fun pulsationScale(): Float {
    val transition = rememberInfiniteTransition(label = "Action button pulsation")
    // Reverse mode makes one pulse last 2000 ms: 1.0 to 1.05 over 1000 ms, then back to 1.0.
    val scale by transition.animateFloat(
        initialValue = 1f,
        targetValue = 1.05f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000),
            repeatMode = RepeatMode.Reverse
        ),
        label = "Action button pulsation"
    )
    return scale
}
