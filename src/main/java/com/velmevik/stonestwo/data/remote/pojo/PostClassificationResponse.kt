/*
 * Holds a classification reply whose created_at JSON key maps to createdAt, with results listing
 * each matched stone.
 */
package com.velmevik.stonestwo.data.remote.pojo

import com.google.gson.annotations.SerializedName

data class PostClassificationResponse(
    val id: Int,
    val image: String,
    @SerializedName("created_at")
    val createdAt: String,
    val results: List<PostClassificationResultDetail>
)
