/*
 * Wraps ActionButton for a screen's bottom edge, adding the navigation bar inset and adjustable
 * side and bottom spacing; text, enabled state, colors and click pass through unchanged.
 */
package com.velmevik.stonestwo.presentation.ui.components

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

@Composable
fun BottomActionButton(
    modifier: Modifier = Modifier,
    @StringRes textResId: Int,
    horPadding: Dp = defaultActionHorPadding,
    bottomPadding: Dp = defaultActionBottomPadding,
    enabled: Boolean = true,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    onClick: () -> Unit,
) {
    // Order matters: the caller's modifier first, then the navigation bar inset, so the extra
    // padding sits inside that inset instead of overlapping it.
    ActionButton(
        modifier = modifier
            .navigationBarsPadding()
            .padding(start = horPadding, end = horPadding, bottom = bottomPadding),
        textResId = textResId,
        enabled = enabled,
        colors = colors,
        onClick = onClick,
    )
}
