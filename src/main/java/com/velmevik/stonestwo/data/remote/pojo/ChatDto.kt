/*
 * A chat record whose fields keep the JSON snake_case names; only id is public.
 */
package com.velmevik.stonestwo.data.remote.pojo

data class ChatDto(
        val id: Int,
        private val title: String,
        private val last_message: Any?,
        private val created_at: String,
        private val suggestions: List<Any>?,
        private val user: Int
)
