/*
 * Describes one classification history entry: its image, completion flag, creation time and
 * per-stone results.
 */
package com.velmevik.stonestwo.data.remote.pojo

import com.google.gson.annotations.SerializedName

data class ClassificationHistoryResultDto(
    val completed: Boolean,
    @SerializedName("created_at")
    val createdAt: String,
    val id: Int,
    val image: String,
    val results: List<StoneClassificationHistoryDto>
)
