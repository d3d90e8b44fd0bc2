/*
 * Adds one lazy-list item: a section titled by RockScreenSlots.marksTitle whose content is
 * TagsContent for the card's tabs.
 */
package com.velmevik.stonestwo.presentation.rock

import androidx.compose.foundation.lazy.LazyListScope
import com.velmevik.stonestwo.domain.CardUiModel

internal fun LazyListScope.tabsSection(details: CardUiModel) {
    item {
        Section(
            title = RockScreenSlots.marksTitle,
            content = { TagsContent(details)(this) }
        )
    }
}
