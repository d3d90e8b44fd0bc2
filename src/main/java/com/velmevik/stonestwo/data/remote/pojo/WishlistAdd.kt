/*
 * Wishlist add request that carries only an integer stone value.
 */
package com.velmevik.stonestwo.data.remote.pojo

data class WishlistAdd(
    val stone: Int
)
