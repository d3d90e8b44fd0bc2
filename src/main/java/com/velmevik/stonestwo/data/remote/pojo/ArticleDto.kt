/*
 * One article entry in a list response; Gson maps published_at to publishedAt.
 */
package com.velmevik.stonestwo.data.remote.pojo

import com.google.gson.annotations.SerializedName

data class ArticleDto(
    val id: Long,
    private val pinned: Boolean,
    @SerializedName("published_at")
    private val publishedAt: String,
    val thumbnail: String,
    val title: String
)
