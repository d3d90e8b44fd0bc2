/*
 * Holds one page of collection entries, with a total count and nullable links to the next and
 * previous pages.
 */
package com.velmevik.stonestwo.data.remote.pojo

data class CollectionsResponse(
    val count: Int,
    val next: String?,
    val previous: String?,
    val results: List<CollectionItemDto>
)
