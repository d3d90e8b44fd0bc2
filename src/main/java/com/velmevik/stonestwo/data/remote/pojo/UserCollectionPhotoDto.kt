/*
 * Links a user collection photo to its image and an optional location.
 */
package com.velmevik.stonestwo.data.remote.pojo

data class UserCollectionPhotoDto(
    val id: Int,
    val image: String,
    val location: UserCollectionLocationDto?
)
