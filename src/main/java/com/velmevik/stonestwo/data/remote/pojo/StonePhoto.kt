/*
 * Pairs a photo's Long id with its image string.
 */
package com.velmevik.stonestwo.data.remote.pojo

data class StonePhoto(
    val id: Long,
    val image: String
)
