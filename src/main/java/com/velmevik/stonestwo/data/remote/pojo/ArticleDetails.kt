/*
 * Full article with its content parts and related stones; Gson reads the JSON key related_stones
 * into relatedStones.
 */
package com.velmevik.stonestwo.data.remote.pojo

import com.google.gson.annotations.SerializedName

data class ArticleDetails(
        private val id: Long,
        val title: String,
        val thumbnail: String,
        val parts: List<ArticlePart>,
        @SerializedName("related_stones")
        val relatedStones: List<RelatedStone>,
)
