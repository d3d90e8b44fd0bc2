/*
 * Describes one collection entry: a short stone record, the user's photos and a creation time.
 */
package com.velmevik.stonestwo.data.remote.pojo

import com.google.gson.annotations.SerializedName

data class CollectionItemDto(
    @SerializedName("created_at")
    val createdAt: String,
    val id: Int,
    val stone: StoneShortDto,
    @SerializedName("user_photos")
    val userPhotos: List<UserPhotoDto>,
)
