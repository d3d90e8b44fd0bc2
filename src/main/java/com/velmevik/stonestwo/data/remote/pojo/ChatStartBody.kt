/*
 * Body for starting a chat, with greet true unless set otherwise.
 */
package com.velmevik.stonestwo.data.remote.pojo

data class ChatStartBody(
        private val greet: Boolean = true
)
