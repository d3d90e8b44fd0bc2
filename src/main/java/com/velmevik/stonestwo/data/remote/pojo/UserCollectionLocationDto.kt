/*
 * Gives a user photo's place, with coordinates kept as strings and every field allowed to be null.
 */
package com.velmevik.stonestwo.data.remote.pojo

data class UserCollectionLocationDto(
    val latitude: String?,
    val longitude: String?,
    val name: String?
)
