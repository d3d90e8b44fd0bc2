/*
 * Holds one page of chats, with a total count and nullable links to the next and previous pages.
 */
package com.velmevik.stonestwo.data.remote.pojo

data class ChatsResponse(
    val count: Int,
    val next: String?,
    val previous: String?,
    val results: List<ChatDto>
)
