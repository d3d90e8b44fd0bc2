/*
 * A no-argument callback that toggles the view model's favourite.
 */
package com.velmevik.stonestwo.presentation.rock

private class ToggleFavouriteAction(
    private val viewModel: RockScreenVM
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleFavourite()
    }
}
