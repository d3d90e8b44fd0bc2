/*
 * Supplies the content of the stone-added confirmation: a rounded card with an icon above a
 * centred message, and a preview that renders StoneAddedDialog with a no-op callback. The card
 * takes no parameters and reads only theme colours and resources. It can therefore be dropped into
 * a dialog or a preview unchanged.
 */
package com.velmevik.stonestwo.presentation.rock

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmevik.stonestwo.presentation.ui.theme.AccentLight
import com.velmevik.stonestwo.presentation.ui.theme.StoneAddedTextColor
import com.stonecheck.R

/**
 * Both members are composable lambdas stored in vals, so callers pass them as slot content rather
 * than calling a function with arguments.
 */
object StoneAddedDialogContent {

    /**
     * Renders the dialog with an empty callback, so any action it triggers does nothing.
     */
    @Suppress("ObjectPropertyName")
    val preview: @Composable () -> Unit = {
        StoneAddedDialog {  }
    }

    /**
     * Card width stays between 312 and 340 dp; clip comes before background so the fill follows
     * the 16 dp rounded corners.
     */
    @Suppress("ObjectPropertyName")
    val card: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .widthIn(min = 312.dp, max = 340.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(AccentLight)
        ) {
            // The column's padding lies inside the card, so text wraps at 340 - 2 * 16 = 308 dp at
            // most. align centres the column when its content is narrower than the 312 dp minimum
            // card width.
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 20.dp)
                    .align(Alignment.Center),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A null description leaves this image out of accessibility output; the 20 dp
                // bottom padding separates it from the text.
                Image(
                    painter = painterResource(R.drawable.ic_stone_added),
                    contentDescription = null,
                    modifier = Modifier.padding(bottom = 20.dp)
                )
                // A 24 sp line height against 17 sp text leaves 7 sp of spacing per wrapped line.
                Text(
                    text = stringResource(R.string.stone_added_to_your_collection),
                    color = StoneAddedTextColor,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Center,
                    lineHeight = 24.sp
                )
            }
        }
    }
}
