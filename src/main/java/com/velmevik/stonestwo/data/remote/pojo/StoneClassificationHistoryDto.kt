/*
 * Holds one history entry linking a name to a short stone, with its chance kept as a string.
 */
package com.velmevik.stonestwo.data.remote.pojo

data class StoneClassificationHistoryDto(
    var id: Int,
    var name: String,
    var stone: StoneShortDto,
    var chance: String,
)
