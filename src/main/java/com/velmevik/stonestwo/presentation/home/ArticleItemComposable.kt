/*
 * A private wrapper that stores the arguments of one ArticleItem call; Content passes the click
 * handler, which takes a Long, as onClick.
 */
package com.velmevik.stonestwo.presentation.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.velmevik.stonestwo.data.remote.pojo.ArticleDto

/**
 * Holds the arguments of one ArticleItem call; Content forwards them unchanged.
 */
private class ArticleItemComposable(
    private val modifier: Modifier,
    private val article: ArticleDto,
    private val onArticleClick: (Long) -> Unit
) {
    @Composable
    fun Content(){
        ArticleItem(
            modifier = modifier,
            article = article,
            onClick = onArticleClick
        )
    }
}
