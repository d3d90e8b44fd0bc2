/*
 * Reply to a wishlist add, giving an id and the stone as an integer.
 */
package com.velmevik.stonestwo.data.remote.pojo

data class WishlistAddResponse(
    val id: Int,
    val stone: Int
)
