/*
 * Adds one lazy-list item holding the user's photos section, and gives the same activity, view
 * model and click callback to both its title slot and its content slot.
 */
package com.velmevik.stonestwo.presentation.rock

import androidx.compose.foundation.lazy.LazyListScope
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.domain.CardUiModel

internal fun LazyListScope.userCollectionSection(
    mainActivity: MainActivity?,
    details: CardUiModel,
    viewModel: RockScreenVM,
    onPhotosClick: (Int?) -> Unit,
) {
    item {
        Section(
            title = { modifier -> PhotosTitle(mainActivity, viewModel, onPhotosClick)(this, modifier) },
            content = { PhotosSectionContent(mainActivity, details, viewModel, onPhotosClick)(this) }
        )
    }
}
