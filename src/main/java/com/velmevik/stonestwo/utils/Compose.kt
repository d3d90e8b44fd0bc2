/*
 * Two Compose modifier helpers: one makes any element clickable with a ripple that spreads past
 * its bounds, and one draws a dashed rounded outline behind the content. Both use composed so that
 * remember can hold state for each element the modifier is applied to.
 */
package com.velmevik.stonestwo.utils

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.ripple
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

/**
 * The ripple is unbounded, so it is not clipped to the element's shape.
 */
fun Modifier.clickableBorderless(onClick: () -> Unit) = composed {
    // Remembered so the same interaction source survives recomposition and the ripple keeps its
    // state.
    val interactionSource = remember { MutableInteractionSource() }

    Modifier.clickable(
        interactionSource = interactionSource,
        indication = ripple(bounded = false),
        onClick = onClick
    )
}
/**
 * Dash lengths are fixed raw pixels, while stroke width and corner radius are in Dp and scale with
 * density.
 */
fun Modifier.dashedBorder(
    strokeWidth: Dp,
    color: Color,
    cornerRadiusDp: Dp
) = composed {
    val density = LocalDensity.current

    // With a density of 2.0, a 2.dp stroke becomes 4f pixels.
    val strokeWidthPx = with(density) { strokeWidth.toPx() }
    val cornerRadiusPx = with(density) { cornerRadiusDp.toPx() }

    // The keys are the pixel values and the color, so the draw lambda is rebuilt only when one of
    // them changes, for example after a density change.
    val onBuildDrawCache: CacheDrawScope.() -> DrawResult = remember(
        strokeWidthPx,
        cornerRadiusPx,
        color
    ) {
        {
            // Drawn behind the content, so the content paints over the stroke where the two
            // overlap.
            onDrawBehind {
                drawRoundRect(
                    color = color,
                    cornerRadius = CornerRadius(cornerRadiusPx, cornerRadiusPx),
                    style = Stroke(
                        width = strokeWidthPx,
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f)) // Dash pattern
                    )
                )
            }
        }
    }

    this.then(Modifier.drawWithCache(onBuildDrawCache))
}
