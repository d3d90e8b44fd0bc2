/*
 * Wishlist reply that wraps its entries in a results list.
 */
package com.velmevik.stonestwo.data.remote.pojo

data class WishListResponse(
    val results: List<WishListResult>
)
