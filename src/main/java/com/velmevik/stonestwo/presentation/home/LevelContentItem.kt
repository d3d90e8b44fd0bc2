package com.velmevik.stonestwo.presentation.home

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.velmevik.stonestwo.presentation.ui.components.LevelItem

private class LevelContentItem(private val horPaddingModifier: Modifier, private val data: Any) {
    @Composable
    fun LazyGridItemScope.Content() {
        // data must be a HomeScreenData, or the cast throws ClassCastException during composition.
        LevelItem(
            modifier = horPaddingModifier.padding(top = 24.dp),
            level = (data as HomeScreenData).level,
            onClick = { }
        )
    }
}
