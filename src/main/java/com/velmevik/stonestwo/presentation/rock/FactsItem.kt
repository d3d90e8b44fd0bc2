/*
 * Adds a single lazy-list item that shows the card's chemical formula, hardness and colors through
 * the Facts composable.
 */
package com.velmevik.stonestwo.presentation.rock

import androidx.compose.foundation.lazy.LazyListScope
import com.velmevik.stonestwo.domain.CardUiModel

internal fun LazyListScope.infoSection(details: CardUiModel) {
    item {
            Facts(
                chemicalFormula = details.chemicalFormula,
                hardness = details.hardness,
                colors = details.colors,
            )
    }
}
