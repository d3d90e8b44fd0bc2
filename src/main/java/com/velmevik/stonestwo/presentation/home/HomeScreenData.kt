/*
 * Groups the category tags, articles and level model that the home screen displays together.
 */
package com.velmevik.stonestwo.presentation.home

import com.velmevik.stonestwo.data.remote.pojo.ArticleDto
import com.velmevik.stonestwo.domain.LevelUiModel

data class HomeScreenData(
    val tags: List<StoneCategory>,
    val articles: List<ArticleDto>,
    val level: LevelUiModel
)
