/*
 * Renders one quick-reply card whose label is looked up from a string resource id. Its tap action
 * is a SendResourceString built from the view model, the context and that same id, so the shown
 * text and the sent text come from one resource.
 */
package com.velmevik.stonestwo.presentation.chat

import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velmevik.stonestwo.presentation.ui.theme.Primary
import com.velmevik.stonestwo.utils.singleClick.clickableSingleBorderless

/**
 * Draws one quick-reply button for the string resource id picker. A tap sends that string and its
 * id to the view model.
 */
@Composable
fun SuggestionCard(
    picker: Int,
    viewModel: ChatVM,
    context: Context,
) {
        // The fixed 260 dp width, with minLines and maxLines both 2, gives every card the same
        // two-line height, and longer labels are cut after two lines. The click modifier comes
        // before the inner padding, so the padded area also takes taps.
        Text(
            text = stringResource(picker),
            modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .background(Primary)
                .width(260.dp)
                .clickableSingleBorderless(
                    onClick = SendResourceString(viewModel, context, picker)
                )
                .padding(12.dp),
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 18.sp,
            textAlign = TextAlign.Start,
            maxLines = 2,
            minLines = 2,
        )
}
