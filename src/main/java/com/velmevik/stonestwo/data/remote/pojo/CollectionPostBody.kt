/*
 * Carries stone and request ids, plus optional coordinate strings and a name.
 */
package com.velmevik.stonestwo.data.remote.pojo

data class CollectionPostBody(
    val stone: Int,
    val request: Int,
    val latitude: String?,
    val longitude: String?,
    val name: String?,
)
