/*
 * One page of articles, with a total count and the entries.
 */
package com.velmevik.stonestwo.data.remote.pojo

data class ArticlesResponse(
        private val count: Int,
        val results: List<ArticleDto>
)
