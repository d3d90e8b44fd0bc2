package com.velmevik.stonestwo.presentation.rock

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.velmevik.stonestwo.domain.CardUiModel

internal class TagsItem(
    private val details: CardUiModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The title gets only the modifier that Section supplies, and the chips come from details.
        Section(
            title = { modifier -> TagsTitle(modifier) },
            content = { TagsContent(details)(this) }
        )
    }
}
