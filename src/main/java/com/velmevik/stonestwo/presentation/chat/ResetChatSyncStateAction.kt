package com.velmevik.stonestwo.presentation.chat

/**
 * Reset chat sync state to null
 */
class ResetChatSyncStateAction(private val viewModel: ChatVM) : () -> Unit {
    override fun invoke() {
        // Null marks that there is no current sync state.
        viewModel.chatSyncStateMSF.value = null
    }
}
