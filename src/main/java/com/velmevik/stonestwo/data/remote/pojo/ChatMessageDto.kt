/*
 * One chat message; sender may be null, and created_at maps to createdAt.
 */
package com.velmevik.stonestwo.data.remote.pojo

import com.google.gson.annotations.SerializedName

data class ChatMessageDto(
        private val id: Int,
        val sender: Int?,
        val text: String,
        @SerializedName("created_at")
        private val createdAt: String
)
