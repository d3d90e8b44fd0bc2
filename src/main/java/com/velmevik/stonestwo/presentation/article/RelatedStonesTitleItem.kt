/*
 * Lazy-list item that heads the related stones section with the localized title, padded at the
 * start, top and end but not below.
 */
package com.velmevik.stonestwo.presentation.article

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.stonecheck.R

val RelatedStonesTitleItem: @Composable LazyItemScope.() -> Unit = {
    Title(
        modifier = Modifier
            .padding(
                start = 12.dp,
                top = 10.dp,
                end = 12.dp
            ),
        title = stringResource(R.string.related_stones_title)
    )
}
