/*
 * One gallery photo with its id, its image and an optional location, with the coordinates kept as
 * strings.
 */
package com.velmevik.stonestwo.domain

data class GalleryPhoto(
    val photoId: Int,
    val image: String,
    val latitude: String?,
    val longitude: String?,
    val locationName: String?,
)
