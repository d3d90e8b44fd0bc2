/*
 * Draws the circular send button for the chat input, callable only inside an animated visibility
 * block. The isMessageNotEmpty flag drives the enabled state, the background color and the icon
 * tint together. A click passes messageToDisplay and null to ChatVM.checkAndSend.
 */
package com.velmevik.stonestwo.presentation.chat

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.velmevik.stonestwo.presentation.ui.theme.Primary
import com.stonecheck.R

/**
 * Send button to submit user's message.
 */
@Composable
fun AnimatedVisibilityScope.SendButton(viewModel: ChatVM, messageToDisplay: String, isMessageNotEmpty: State<Boolean>) {

    // Send button with arrow up icon enabled only if message is not empty
    val sendButtonModifier = Modifier
        .padding(start = 8.dp)
        .size(54.dp)
    // This is the disabled background: the Primary color at half opacity.
    val lightGrayBgColor = Primary.copy(alpha = 0.5f)
    // Reading isMessageNotEmpty.value here makes the button recompose when the flag changes, so
    // its color and enabled state stay in step.
    IconButton(
        onClick = {
            viewModel.checkAndSend(messageToDisplay, null)
        },
        modifier = sendButtonModifier.background(
            color = if (isMessageNotEmpty.value) MaterialTheme.colorScheme.primary else lightGrayBgColor,
            shape = CircleShape
        ),
        enabled = isMessageNotEmpty.value,
    ) {
        // The tint dims to half-opacity white while the message is empty, matching the dimmed
        // background.
        Icon(
            modifier = Modifier.size(30.dp),
            painter = painterResource(R.drawable.arrow_up),
            contentDescription = null,
            tint = if (isMessageNotEmpty.value) Color.White else Color.White.copy(alpha = 0.5f)
        )
    }
}
