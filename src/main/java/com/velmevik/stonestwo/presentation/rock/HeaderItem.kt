/*
 * Adds a single lazy-list item showing the card's name as title and cost as subtitle, plus its
 * favourite flag; tapping the favourite control calls toggleFavourite on the view model.
 */
package com.velmevik.stonestwo.presentation.rock

import androidx.compose.foundation.lazy.LazyListScope
import com.velmevik.stonestwo.domain.CardUiModel
import com.velmevik.stonestwo.domain.dataLoading.UIState

/**
 * syncFavouriteState may be null and is handed to Header unchanged as favouriteState.
 */
internal fun LazyListScope.headerSection(
    details: CardUiModel,
    viewModel: RockScreenVM,
    syncFavouriteState: UIState?
) {
    item {
        Header(
            title = details.name,
            subtitle = details.cost,
            isFavourite = details.isFavorite,
            favouriteState = syncFavouriteState,
            onFavouriteClick = viewModel::toggleFavourite,
        )
    }
}
