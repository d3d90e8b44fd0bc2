/*
 * Adds one lazy-list item to the rock screen that shows the card's description text under the
 * rock_description title string.
 */
package com.velmevik.stonestwo.presentation.rock

import androidx.compose.foundation.lazy.LazyListScope
import com.velmevik.stonestwo.domain.CardUiModel
import com.stonecheck.R

internal fun LazyListScope.descriptionSection(details: CardUiModel) {
    item {
        TextSection(
            titleResId = R.string.rock_description,
            description = details.descriptionText
        )
    }
}
