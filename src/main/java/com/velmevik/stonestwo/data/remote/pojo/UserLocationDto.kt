/*
 * Holds a user's place with required coordinate strings and an optional name.
 */
package com.velmevik.stonestwo.data.remote.pojo

data class UserLocationDto(
    val latitude: String,
    val longitude: String,
    val name: String?
)
