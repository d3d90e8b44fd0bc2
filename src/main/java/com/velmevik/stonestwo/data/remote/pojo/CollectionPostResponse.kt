/*
 * Parses a collection entry whose JSON stone field holds a bare id, which SerializedName maps to
 * stoneId.
 */
package com.velmevik.stonestwo.data.remote.pojo

import com.google.gson.annotations.SerializedName

data class CollectionPostResponse(
    @SerializedName("created_at")
    val createdAt: String,
    val id: Int,
    @SerializedName("stone") val stoneId: Int,
    @SerializedName("user_photos") val userPhotos: List<UserPhotoDto>,
)
