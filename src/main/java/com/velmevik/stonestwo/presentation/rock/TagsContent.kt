/*
 * Shows each entry of the card's tabs list as a Tag in a FlowRow that wraps onto new lines as
 * needed, with paddingSmall gaps between items and between rows.
 */
package com.velmevik.stonestwo.presentation.rock

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.runtime.Composable
import com.velmevik.stonestwo.domain.CardUiModel
import com.velmevik.stonestwo.presentation.ui.paddingSmall

internal class TagsContent(
    private val details: CardUiModel,
) {
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun invoke(scope: ColumnScope) {
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(paddingSmall),
            verticalArrangement = Arrangement.spacedBy(paddingSmall)
        ) {
            // Tags appear in list order, and an empty list leaves the FlowRow with nothing
            // visible.
            details.tabs.forEach {
                Tag(text = it)
            }
        }
    }
}
