/*
 * Photo upload payload; id and image may be null, while latitude and longitude are sent as
 * strings.
 */
package com.velmevik.stonestwo.data.remote.pojo

data class UserPhotoAddDto(
    val id: Int?,
    val image: String?,
    val latitude: String,
    val longitude: String,
    val name: String
)
