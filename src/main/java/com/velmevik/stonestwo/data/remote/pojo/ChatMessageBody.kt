/*
 * Request body carrying the text of one chat message.
 */
package com.velmevik.stonestwo.data.remote.pojo

data class ChatMessageBody(
        private val text: String
)
