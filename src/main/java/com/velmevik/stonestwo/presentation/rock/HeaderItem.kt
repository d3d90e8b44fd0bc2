package com.velmevik.stonestwo.presentation.rock

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import com.velmevik.stonestwo.domain.CardUiModel
import com.velmevik.stonestwo.domain.dataLoading.UIState
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

/**
 * Header list item; favourite clicks go straight to viewModel.toggleFavourite.
 */
internal class HeaderItem(
    private val details: CardUiModel,
    private val viewModel: RockScreenVM,
    private val syncFavouriteState: State<UIState?>
) : Lambda<Unit>(3),
    Function3<LazyItemScope, Composer?, Int, Unit> {
    override fun invoke(
        p1: LazyItemScope,
        composer: Composer?,
        p3: Int,
    ) {
        // Skip only when nothing changed and the composer allows skipping
        if (((((p3 and 81) xor 16) != 0) || (!composer!!.skipping)) ) {
            // syncFavouriteState.value is read inside this item, so a change in it recomposes this
            // item. default = 1 leaves modifier to Header's own default. changed = 0 makes Header
            // compare every argument itself.
            Header(
                modifier = null,
                name = details.name,
                cost = details.cost,
                isFavorite = details.isFavorite,
                syncState = syncFavouriteState.value,
                onFavouriteClick = viewModel::toggleFavourite,
                composer = composer,
                changed = 0,
                default = 1,
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
