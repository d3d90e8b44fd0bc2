package com.velmevik.stonestwo.presentation.rock

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.domain.CardUiModel

internal class PhotosItem(
    private val mainActivity: MainActivity?,
    private val details: CardUiModel,
    private val viewModel: RockScreenVM,
    private val onPhotosClick: (Int) -> Unit,
){
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Title and content receive the same mainActivity, viewModel and onPhotosClick, so both
        // hand their clicks to one callback.
        Section(
            title = { modifier -> PhotosTitle(mainActivity, viewModel, onPhotosClick)(this, modifier) },
            content = { PhotosSectionContent(mainActivity, details, viewModel, onPhotosClick)(this) }
        )
    }
}
