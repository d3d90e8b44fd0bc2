/*
 * Captures a modifier, one stone category and the id callback so RockTagItem can be rendered later
 * through a no-argument invoke, which forwards all three unchanged.
 */
package com.velmevik.stonestwo.presentation.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Recomposes RockTagItem with its captured arguments
private class RockTagItemComposable(
    private val modifier: Modifier,
    private val stoneCategory: StoneCategory,
    private val onTagClick: (Long) -> Unit
) {

    @Composable
    operator fun invoke() {
        RockTagItem(
            modifier = modifier,
            category = stoneCategory,
            onClick = onTagClick
        )
    }
}
