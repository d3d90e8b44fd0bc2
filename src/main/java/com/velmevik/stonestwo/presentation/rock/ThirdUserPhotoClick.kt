/*
 * Implements the same log-then-navigate photo click as the other user-photo handlers, as an object
 * usable wherever a () -> Unit click lambda fits.
 */
package com.velmevik.stonestwo.presentation.rock

import com.velmevik.stonestwo.MainActivity

internal class ThirdUserPhotoClick(
    private val mainActivity: MainActivity?,
    private val onPhotosClick: (Int?) -> Unit,
    private val viewModel: RockScreenVM
) : () -> Unit {
    /**
     * Navigation runs even when mainActivity is null. stoneId is read at click time.
     */
    override fun invoke() {
        mainActivity?.log("stone_card_view_gallery")
        onPhotosClick(viewModel.stoneId)
    }
}
