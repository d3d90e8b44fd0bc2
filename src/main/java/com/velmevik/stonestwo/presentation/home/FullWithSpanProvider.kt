package com.velmevik.stonestwo.presentation.home

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

// Span that makes a grid item fill both columns
object FullWithSpanProvider : Function1<LazyGridItemSpanScope, GridItemSpan> {

    override fun invoke(it: LazyGridItemSpanScope): GridItemSpan {
        // A span of 2 fills the row only while the grid has two columns.
        return GridItemSpan(2)
    }
}
