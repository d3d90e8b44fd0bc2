/*
 * Renders the home screen's articles as one horizontally scrolling row inside a grid cell and
 * passes the article click callback to each card unchanged.
 */
package com.velmevik.stonestwo.presentation.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velmevik.stonestwo.presentation.ui.paddingSmall

// Grid item holding a horizontal row of articles
private class ArticlesRowItem(
    private val horPadding: Float,
    private val data: HomeScreenData,
    private val onArticleClick: (Long) -> Unit
) {

    @Composable
    operator fun invoke(item: LazyGridItemScope) {

        // The row's start and end content padding is horPadding converted to dp, so the first and
        // last cards line up with the grid's side inset. Cards sit paddingSmall apart.
        LazyRow(
            modifier = Modifier,
            contentPadding = PaddingValues(
                start = horPadding.dp,
                top = 0.dp,
                end = horPadding.dp,
                bottom = 0.dp
            ),
            horizontalArrangement = Arrangement.spacedBy(
                space = paddingSmall
            ),
        ) {
            // Creates one item per article, looked up by index, so an empty list gives an empty
            // row.
            items(data.articles.size) { i ->
                ArticleItem(article = data.articles[i], onClick = onArticleClick)
            }
        }
    }
}
