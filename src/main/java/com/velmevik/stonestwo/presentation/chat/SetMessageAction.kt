package com.velmevik.stonestwo.presentation.chat

/**
 * Set current message from message input field.
 */
private class SetMessageAction(private val viewModel: ChatVM) : (String) -> Unit {
    override fun invoke(text: String) {
        // Forwards every edit unchanged; no trimming or filtering happens here.
        viewModel.setCurrentMessage(text)
    }
}
