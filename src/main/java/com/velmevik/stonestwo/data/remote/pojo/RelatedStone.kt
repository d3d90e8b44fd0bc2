/*
 * Holds a short reference to another stone: its id, name and image string.
 */
package com.velmevik.stonestwo.data.remote.pojo

data class RelatedStone(
        var id: Long,
        var name: String,
        var image: String
)
