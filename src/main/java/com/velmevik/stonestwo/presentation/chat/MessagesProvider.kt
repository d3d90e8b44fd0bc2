/*
 * Wraps a Compose State so each call returns its current message list.
 */
package com.velmevik.stonestwo.presentation.chat

import androidx.compose.runtime.State

import com.velmevik.stonestwo.data.local.db.entities.MessageEntity

class MessagesProvider(
    private val messages: State<List<MessageEntity>>
): () -> List<MessageEntity> {
    override fun invoke(): List<MessageEntity> = messages.value
}
