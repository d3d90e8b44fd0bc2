/*
 * Renders the popular categories subtitle as a lazy grid item, using the horizontal padding
 * modifier given at construction.
 */
package com.velmevik.stonestwo.presentation.home

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.stonecheck.R

private class PopularCategoriesTitle(private val horPaddingModifier: Modifier) {
    @Composable
    fun LazyGridItemScope.Content() {
        SubTitle(textRes = R.string.popular_categories, modifier = horPaddingModifier)
    }
}
