/*
 * Holds one rock tag as an id and name pair.
 */
package com.velmevik.stonestwo.data.remote.pojo

data class RockTagDto(
    val id: Long,
    val name: String
)
