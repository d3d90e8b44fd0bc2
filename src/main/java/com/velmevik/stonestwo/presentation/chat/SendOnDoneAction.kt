package com.velmevik.stonestwo.presentation.chat

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * Send message on keyboard action of new message field, then hide the keyboard and clear focus.
 */
internal class SendOnDoneAction(
    private val viewModel: ChatVM,
    private val messageToDisplay: String,
    private val keyboardController: SoftwareKeyboardController?,
    private val focusManager: FocusManager,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        // Sends the text captured when this action was built, so a new instance is needed whenever
        // the message changes.
        viewModel.checkAndSend(messageToDisplay, null)
        keyboardController?.hide()
        focusManager.clearFocus(false)
    }
}
