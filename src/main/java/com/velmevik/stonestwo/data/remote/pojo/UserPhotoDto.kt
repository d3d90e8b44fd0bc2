/*
 * User photo record whose location may be absent, so readers must handle a null location.
 */
package com.velmevik.stonestwo.data.remote.pojo

data class UserPhotoDto(
    val id: Int,
    val image: String,
    val location: UserLocationDto?
)
