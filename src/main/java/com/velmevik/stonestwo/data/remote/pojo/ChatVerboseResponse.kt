/*
 * Holds one chat as Gson parses it, including its full message list, with snake_case JSON keys
 * mapped through SerializedName.
 */
package com.velmevik.stonestwo.data.remote.pojo

import com.google.gson.annotations.SerializedName

data class ChatVerboseResponse(
    val id: Int,
    val suggestions: List<Any>?,
    val messages: List<ChatMessageDto>,
    val title: String,
    @SerializedName("last_message")
    val lastMessage: String?,
    @SerializedName("created_at")
    val createdAt: String,
    val user: Int

)
