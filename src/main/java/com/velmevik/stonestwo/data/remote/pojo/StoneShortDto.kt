/*
 * Holds a stone's short summary as read from JSON, with @SerializedName mapping snake_case price
 * keys to the properties.
 */
package com.velmevik.stonestwo.data.remote.pojo

import com.google.gson.annotations.SerializedName

/**
 * Single prices and from/to ranges may each be null, so display code must handle every
 * combination.
 */
data class StoneShortDto(
    val id: Int,
    val image: String,
    val name: String,
    @SerializedName("price_per_carat") val pricePerCarat: String?,
    @SerializedName("price_per_carat_from") val pricePerCaratFrom: String?,
    @SerializedName("price_per_carat_to") val pricePerCaratTo: String?,
    @SerializedName("price_per_pound") val pricePerPound: String?,
    @SerializedName("price_per_pound_from") val pricePerPoundFrom: String?,
    @SerializedName("price_per_pound_to") val pricePerPoundTo: String?,
    @SerializedName("is_favorite") val isFavorite: Boolean
)
