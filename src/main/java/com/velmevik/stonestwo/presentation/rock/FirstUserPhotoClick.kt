/*
 * Implements a photo-click action as a function object: each call logs the gallery-view event
 * through mainActivity, then opens photos for the view model's current stone id.
 */
package com.velmevik.stonestwo.presentation.rock

import com.velmevik.stonestwo.MainActivity

internal class FirstUserPhotoClick(
    private val mainActivity: MainActivity?,
    private val onPhotosClick: (Int?) -> Unit,
    private val viewModel: RockScreenVM
) : () -> Unit {
    /**
     * Logs only when mainActivity is present, then always navigates with stoneId, which may be
     * null.
     */
    override fun invoke() {
        mainActivity?.log("stone_card_view_gallery")
        onPhotosClick(viewModel.stoneId)
    }
}
