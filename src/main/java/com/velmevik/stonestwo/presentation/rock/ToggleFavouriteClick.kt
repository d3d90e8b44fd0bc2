/*
 * Click handler that forwards each invocation to the view model's toggleFavourite.
 */
package com.velmevik.stonestwo.presentation.rock

internal class ToggleFavouriteClick(
    private val viewModel: RockScreenVM,
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleFavourite()
    }
}
