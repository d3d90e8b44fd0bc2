/*
 * Draws a fixed-height fade at the top of a screen, plus a Box scaffold that stacks content over
 * that fade on the background colour.
 */
package com.velmevik.stonestwo.presentation.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import com.velmevik.stonestwo.presentation.ui.theme.TopGradientColor

/**
 * Full-width band fading from TopGradientColor into the background colour; callers draw it first,
 * behind their content.
 */
@Composable
fun TopGradient(modifier: Modifier = Modifier) {
    // The caller's modifier comes first and fillMaxWidth and height are added after it, so the
    // band is always 240 dp tall.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(240.dp)
            .background(
                Brush.verticalGradient(
                    listOf(
                        TopGradientColor,
                        MaterialTheme.colorScheme.background
                    )
                )
            )
    )
}

/**
 * Full-screen background with the top gradient behind the content.
 */
@Composable
fun BackTopGradientScaffold(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.TopStart
    ) {
        // Composed before content, so the Box draws the gradient first and the content paints over
        // it; reversing the two would hide the content.
        TopGradient()
        content()
    }
}
