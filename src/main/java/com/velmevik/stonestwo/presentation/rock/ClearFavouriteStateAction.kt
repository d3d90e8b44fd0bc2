/*
 * Sets the view model's favourite sync state back to null when invoked.
 */
package com.velmevik.stonestwo.presentation.rock

private class ClearFavouriteStateAction(
    private val viewModel: RockScreenVM
) : () -> Unit {
    override fun invoke() {
        viewModel.syncFavouriteStateMSF.value = null
    }

}
