/*
 * Zodiac sign details with their linked stones. Gson reads the JSON key date_range into dateRange,
 * and all other fields use their own names.
 */
package com.velmevik.stonestwo.data.remote.pojo

import com.google.gson.annotations.SerializedName

data class ZodiacDetailsResponse(
    val id: Long,
    val stones: List<ZodiacStoneDto>,
    val name: String,
    val image: String,
    @SerializedName("date_range")
    val dateRange: String,
    val element: String,
    val planet: String,
    val chakra: String
)
