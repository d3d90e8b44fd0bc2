/*
 * Describes a user's collection entry: its photos plus a creation time kept as an unparsed string.
 */
package com.velmevik.stonestwo.data.remote.pojo

import com.google.gson.annotations.SerializedName

data class UserCollectionDto(
    val id: Int,
    @SerializedName("user_photos") val userPhotos: List<UserCollectionPhotoDto>,
    @SerializedName("created_at") val createdAt: String
)
