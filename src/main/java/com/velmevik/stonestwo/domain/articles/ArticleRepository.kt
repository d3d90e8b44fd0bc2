/*
 * Declares a suspending source of articles: the full list and one article's details by id, each
 * wrapped in Res.
 */
package com.velmevik.stonestwo.domain.articles

import com.velmevik.stonestwo.data.remote.pojo.ArticleDetails
import com.velmevik.stonestwo.data.remote.pojo.ArticleDto
import com.velmevik.stonestwo.data.result.Res

interface ArticleRepository {

    suspend fun getArticles(): Res<List<ArticleDto>>

    suspend fun getArticleDetails(id: Long): Res<ArticleDetails>
}
