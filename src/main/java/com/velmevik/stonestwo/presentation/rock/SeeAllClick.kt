/*
 * Handles the see-all tap: logs stone_card_view_gallery through the activity if it is non-null,
 * then calls the callback with viewModel.stoneId.
 */
package com.velmevik.stonestwo.presentation.rock

import com.velmevik.stonestwo.MainActivity

internal class SeeAllClick(
    private val mainActivity: MainActivity?,
    private val viewModel: RockScreenVM,
    private val onImagesClick: (Int?) -> Unit,
) : () -> Unit {
    override operator fun invoke() {
        mainActivity?.log("stone_card_view_gallery")
        onImagesClick(viewModel.stoneId)
    }
}
