package com.velmevik.stonestwo.presentation.chat

/**
 * Synchronizes the local messages with the remote ones.
 */
class SyncLocalToRemoteMessagesAction(private val viewModel: ChatVM) : () -> Unit {
    override fun invoke() {
        // Lets callers pass a plain callback without referencing the view model.
        viewModel.syncLocalToRemoteMessages()
    }
}
