/*
 * Draws a screen header with a tappable back icon at the start edge and a centered title, both
 * taken from resource ids. It keeps the header below the status bar. The title color comes from
 * the shared theme value nightViolet rather than the Material color scheme.
 */
package com.velmevik.stonestwo.presentation.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.ripple
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmevik.stonestwo.presentation.ui.theme.nightViolet

@Composable
fun TitledBackToolbar(titleResId: Int, @DrawableRes iconResId: Int, onBackClick: () -> Unit) {
    // The two padding calls stack to 26 dp on top, 10 dp at the bottom and 16 dp on each side.
    // statusBarsPadding comes last, so the inset is added inside that padding.
    Box(
        modifier = Modifier
            .padding(top = 16.dp)
            .padding(horizontal = 16.dp, vertical = 10.dp)
            .fillMaxWidth()
            .statusBarsPadding(),
    ) {
        // The interaction source is remembered so it survives recomposition. It is passed to
        // clickable together with an unbounded ripple, which draws the press effect beyond the
        // icon's bounds.
        val interactionSource = remember { MutableInteractionSource() }
        Image(
            painter = painterResource(iconResId),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .clickable(
                    interactionSource = interactionSource,
                    indication = ripple(false),
                    onClick = onBackClick,
                )
        )
        // The 40 dp horizontal padding keeps a long centered title from running under the back
        // icon on the left, and keeps it symmetric on the right.
        Text(
            text = stringResource(titleResId),
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 40.dp),
            color = nightViolet,
            fontSize = 18.sp,
            fontWeight = FontWeight.W600
        )
    }
}
