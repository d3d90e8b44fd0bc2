/*
 * Implements a click handler as a function object: invoking it logs stone_card_view_gallery
 * through mainActivity and passes the stone id read from viewModel to onPhotosClick.
 */
package com.velmevik.stonestwo.presentation.rock

import com.velmevik.stonestwo.MainActivity

/**
 * Implementing () -> Unit lets an instance go wherever a plain click lambda is expected.
 */
internal class SecondUserPhotoClick(
    private val mainActivity: MainActivity?,
    private val onPhotosClick: (Int?) -> Unit,
    private val viewModel: RockScreenVM
) : () -> Unit {
    /**
     * The log call is skipped without mainActivity. onPhotosClick still receives stoneId, possibly
     * null.
     */
    override fun invoke() {
        mainActivity?.log("stone_card_view_gallery")
        onPhotosClick(viewModel.stoneId)
    }
}
