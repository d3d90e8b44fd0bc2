/*
 * Renders the useful materials subtitle as a lazy grid item, padded by the horizontal padding
 * modifier given at construction.
 */
package com.velmevik.stonestwo.presentation.home

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.stonecheck.R

private class UsefulMaterialsTitle(private val horPaddingModifier: Modifier) {
    @Composable
    fun LazyGridItemScope.Content() {
        SubTitle(textRes = R.string.useful_materials, modifier = horPaddingModifier)
    }
}
