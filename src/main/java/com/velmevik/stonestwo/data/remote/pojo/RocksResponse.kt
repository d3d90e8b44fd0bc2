/*
 * Holds a count, nullable next and previous strings, and a list of short stone entries.
 */
package com.velmevik.stonestwo.data.remote.pojo

data class RocksResponse(
    var count: Int,
    var next: String?,
    var previous: String?,
    var results: List<StoneShortDto>
)
