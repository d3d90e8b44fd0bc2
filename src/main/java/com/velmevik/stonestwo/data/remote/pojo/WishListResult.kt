/*
 * One wishlist entry, holding its own id and a short form of the stone.
 */
package com.velmevik.stonestwo.data.remote.pojo

data class WishListResult(
    val id: Int,
    val stone: StoneShortDto
)
