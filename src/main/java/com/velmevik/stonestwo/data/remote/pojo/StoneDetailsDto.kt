/*
 * Holds one stone's full detail record as Gson reads it from JSON, with nested lists of tags,
 * locations, photos and articles plus an optional user collection. @SerializedName maps the
 * snake_case JSON keys to the camelCase properties.
 */
package com.velmevik.stonestwo.data.remote.pojo

import com.google.gson.annotations.SerializedName

/**
 * Price bounds are nullable strings, so any numeric use must parse them and handle null first.
 */
data class StoneDetailsDto(
    val id: Int,
    val tags: List<RockTagDto>,
    val locations: List<LocationDto>,
    val photos: List<PhotoDto>,
    @SerializedName("user_collection") val userCollection: UserCollectionDto?,
    @SerializedName("is_favorite") val isFavorite: Boolean,
    val articles: List<ArticleDto>,
    @SerializedName("chemical_formula") val chemicalFormula: String,
    val hardness: String,
    @SerializedName("health_risks") val healthRisks: String?,
    val colors: String,
    val description: String,
    val image: String,
    val name: String,
    @SerializedName("price_per_carat_from") val pricePerCaratFrom: String?,
    @SerializedName("price_per_carat_to") val pricePerCaratTo: String?,
    @SerializedName("price_per_pound_from") val pricePerPoundFrom: String?,
    @SerializedName("price_per_pound_to") val pricePerPoundTo: String?
)
