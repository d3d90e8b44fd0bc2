/*
 * Describes one stone photo; is_primary keeps its snake_case name, so Gson matches the JSON key
 * without SerializedName.
 */
package com.velmevik.stonestwo.data.remote.pojo

data class PhotoDto(
    val id: Int,
    val image: String,
    val stone: Int,
    val is_primary: Boolean
)
