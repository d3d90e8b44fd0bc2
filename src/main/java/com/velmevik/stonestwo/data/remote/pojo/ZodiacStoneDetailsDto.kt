/*
 * Stone details for a zodiac entry. Gson fills both prices from snake_case keys, and either price
 * may be null.
 */
package com.velmevik.stonestwo.data.remote.pojo

import com.google.gson.annotations.SerializedName

data class ZodiacStoneDetailsDto(
    val id: Int,
    val name: String,
    val image: String,
    val photos: List<StonePhoto>,
    @SerializedName("price_per_carat")
    val pricePerCarat: String?,
    @SerializedName("price_per_pound")
    val pricePerPound: String?,

)
