/*
 * Provides full-width, pill-shaped buttons with fixed text styling. ActionButton resolves a string
 * resource and forwards everything else to BasicActionButton, which draws the Material 3 Button.
 * Callers that already hold a String can call BasicActionButton directly.
 */
package com.velmevik.stonestwo.presentation.ui.components

import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmevik.stonestwo.presentation.ui.padding

val defaultActionHorPadding = 30.dp
val defaultActionBottomPadding = 62.dp

@Composable
fun ActionButton(
    modifier: Modifier = Modifier,
    @StringRes textResId: Int,
    enabled: Boolean = true,
    onClick: () -> Unit,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    border: BorderStroke? = null
) {
    // The string is looked up during composition, so textResId must name an existing string
    // resource or the lookup throws.
    BasicActionButton(
        modifier = modifier,
        onClick = onClick,
        text = stringResource(textResId),
        enabled = enabled,
        colors = colors,
        border = border
    )
}

@Composable
fun BasicActionButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    enabled: Boolean = true,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    border: BorderStroke? = null,
    text: String
) {
    // fillMaxWidth is chained after the caller's modifier, so every button stretches to the
    // available width. Callers narrow it with padding, as OkAlertDialog does with paddingHuge.
    Button(
        modifier = modifier.fillMaxWidth(),
        onClick = onClick,
        enabled = enabled,
        shape = CircleShape,
        colors = colors,
        border = border,
        contentPadding = PaddingValues(horizontal = padding, vertical = 19.dp)
    ) {
        // The text style is set here rather than taken from the theme typography, so every action
        // button shows 14sp medium-weight text.
        Text(
            text = text,
            fontSize = 14.sp,
            fontWeight = FontWeight.W500,
            letterSpacing = 1.25.sp,
            lineHeight = 16.sp
        )
    }
}
