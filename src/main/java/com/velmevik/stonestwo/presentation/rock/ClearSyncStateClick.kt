/*
 * Click handler that clears the view model's sync state by setting it to null.
 */
package com.velmevik.stonestwo.presentation.rock

internal class ClearSyncStateClick(
    private val viewModel: RockScreenVM,
) : () -> Unit {
    override fun invoke() {
        viewModel.syncStateMSF.value = null
    }
}
