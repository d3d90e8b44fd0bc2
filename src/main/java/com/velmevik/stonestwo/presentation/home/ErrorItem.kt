package com.velmevik.stonestwo.presentation.home

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.velmevik.stonestwo.presentation.ui.components.dataLoading.Error

private class ErrorItem( private val horPaddingModifier: Modifier, private val viewModel: HomeScreenVM) {
    @Composable
    fun LazyGridItemScope.Content() {
        // Retry calls loadData on the passed view model; nothing is cached here.
        Error(modifier = horPaddingModifier, onClick = viewModel::loadData)
    }
}
