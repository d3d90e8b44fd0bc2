/*
 * Bundles everything one stone card shows into a single immutable value: images, name, cost,
 * favourite flag, physical properties, locations and articles. Most properties are strings, and
 * the nullable ones may be missing from the source.
 */
package com.velmevik.stonestwo.domain

import com.velmevik.stonestwo.data.remote.pojo.ArticleDto
import com.velmevik.stonestwo.data.remote.pojo.LocationDto
import com.velmevik.stonestwo.data.remote.pojo.PhotoDto
import com.velmevik.stonestwo.data.remote.pojo.UserCollectionDto

/**
 * Previews come as four fixed nullable slots, kept separate from the full photos list.
 */
data class CardUiModel(
    val mainImage: String,
    val photo: String?,
    val imageVariantStone0: String?,
    val imageVariantStone1: String?,
    val imageVariantStone2: String?,
    val stoneId: Int,
    val name: String,
    val cost: String,
    val isFavorite: Boolean,
    val imagePreview1: String?,
    val imagePreview2: String?,
    val imagePreview3: String?,
    val imagePreview4: String?,
    val photos: List<PhotoDto>?,
    val countPlus: String,
    val chemicalFormula: String,
    val hardness: String,
    val colors: String,
    val userCollection: UserCollectionDto?,
    val descriptionText: String,
    val tabs: List<String>,
    val originsLocations: List<LocationDto>,
    val healthRisks: String,
    val articles: List<ArticleDto>?
)
