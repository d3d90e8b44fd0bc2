/*
 * Styles header titles at 18 sp, weight 600 and 28 sp line height. The resource-id overload
 * resolves its string and forwards it to the string overload, so both overloads render the same
 * way.
 */
package com.velmevik.stonestwo.presentation.ui.components

import androidx.annotation.StringRes
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
fun TopAppBarTitle(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = Color.Unspecified,
) {
    // maxLines limits the title to two lines, and with the default overflow any further text is
    // clipped.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = 18.sp,
        fontWeight = FontWeight(600),
        lineHeight = 28.sp,
        maxLines = 2,
    )
}

@Composable
fun TopAppBarTitle(
    modifier: Modifier = Modifier,
    @StringRes textResId: Int,
    color: Color = Color.Unspecified,
) {
    TopAppBarTitle(
        modifier = modifier,
        text = stringResource(textResId),
        color = color,
    )
}
