/*
 * A conditional trailing button for the chat input. Reading the State inside the composable makes
 * it recompose when the message's emptiness changes. A click resets ChatVM's current message to
 * the empty string.
 */
package com.velmevik.stonestwo.presentation.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/**
 * Button next to the new message field that clears the message; shown only if the message is not empty.
 */
@Composable
fun ClearMessageButton(isMessageNotEmpty: State<Boolean>, viewModel: ChatVM) {
    // An empty message composes nothing, so the button takes no space rather than showing
    // disabled.
    if (isMessageNotEmpty.value) {
        IconButton(
            onClick = { viewModel.setCurrentMessage("") },
        ) {
            // With a null description, accessibility services announce no label.
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = null,
            )
        }
    }
}
