/*
 * Holds a count and rock tags, with next and previous typed Any? so any JSON value decodes there.
 */
package com.velmevik.stonestwo.data.remote.pojo

data class RocksTagsResponse(
    var count: Int,
    var next: Any?,
    var previous: Any?,
    var results: List<RockTagDto>
)
