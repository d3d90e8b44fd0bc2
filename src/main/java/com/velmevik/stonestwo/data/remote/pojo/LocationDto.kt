/*
 * Holds latitude and longitude as strings, plus an optional place name.
 */
package com.velmevik.stonestwo.data.remote.pojo

data class LocationDto(
    val latitude: String,
    val longitude: String,
    val name: String?,
)
