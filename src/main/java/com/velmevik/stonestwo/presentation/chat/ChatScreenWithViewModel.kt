/*
 * Gets ChatVM from Koin and shows ChatScreen with empty subscription and back callbacks.
 */
package com.velmevik.stonestwo.presentation.chat

import androidx.compose.runtime.Composable
import org.koin.androidx.compose.koinViewModel

@Composable
fun ChatScreenWithViewModel() {
    val model = koinViewModel<ChatVM>()

    ChatScreen(viewModel = model, onSubscriptionClick = {}, onBackClick = {})
}
