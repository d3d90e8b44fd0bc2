/*
 * Wraps an article as a no-argument click callback that passes the article's id to onArticleClick.
 */
package com.velmevik.stonestwo.presentation.home

import com.velmevik.stonestwo.data.remote.pojo.ArticleDto

private class ArticleClickAction (
    private val onArticleClick: (Long) -> Unit,
    private val article: ArticleDto
) : () -> Unit {
    override fun invoke(){
        onArticleClick.invoke(article.id)
    }
}
