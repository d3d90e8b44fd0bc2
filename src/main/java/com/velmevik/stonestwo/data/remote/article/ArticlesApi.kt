/*
 * Retrofit interface for the articles endpoints. One call fetches the list response, and the other
 * fetches a single article, with the id inserted into the path.
 */
package com.velmevik.stonestwo.data.remote.article

import com.velmevik.stonestwo.data.remote.pojo.ArticleDetails
import com.velmevik.stonestwo.data.remote.pojo.ArticlesResponse
import retrofit2.http.GET
import retrofit2.http.Path

interface ArticlesApi {

    @GET("articles/")
    suspend fun getArticles(): ArticlesResponse

    @GET("articles/{id}")
    suspend fun getArticleDetails(@Path("id") id: Long): ArticleDetails
}
