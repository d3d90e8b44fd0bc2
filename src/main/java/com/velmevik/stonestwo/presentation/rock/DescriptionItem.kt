package com.velmevik.stonestwo.presentation.rock

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.velmevik.stonestwo.domain.CardUiModel
import com.stonecheck.R

internal class DescriptionItem(
    private val details: CardUiModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The body is details.descriptionText, shown under the rock_description title.
        TextSection(
            titleResId = R.string.rock_description,
            content = details.descriptionText
        )
    }
}
