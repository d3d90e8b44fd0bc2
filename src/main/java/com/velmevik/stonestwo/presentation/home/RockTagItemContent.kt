package com.velmevik.stonestwo.presentation.home

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Item content for the rock category grid; even items get the left padding, odd ones the right
class RockTagItemContent(
    private val items: List<StoneCategory>,
    private val leftItemPadding: Modifier,
    private val rightItemPadding: Modifier,
    private val onTagClick: (Long) -> Unit
) {

    @Composable
    operator fun invoke(
        item: LazyGridItemScope,
        index: Int
    ) {
        // index must be within items, or this lookup throws.
        val tag = items[index]
        // Even indexes get leftItemPadding and odd ones rightItemPadding, e.g. index 4 is left and
        // index 5 is right.
        val itemPadding = if (index % 2 == (0)) leftItemPadding else rightItemPadding

        RockTagItem(
            modifier = itemPadding,
            category = tag,
            onClick = onTagClick
        )
    }
}
