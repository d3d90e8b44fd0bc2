/*
 * Tutorial click handler: sets the flash state to off, calls log on the activity when one is
 * given, then runs the navigation callback.
 */
package com.velmevik.stonestwo.presentation.recognition

import com.velmevik.stonestwo.MainActivity

class RecognitionScreenTutorialClick(
    private val viewModel: RecognitionScreenVM,
    private val mainActivity: MainActivity?,
    private val onTutorialClick: () -> Unit
): () -> Unit {
    override fun invoke() {
        viewModel._isFlashOn.value = false
        mainActivity?.log("stone_detector_click_info")
        onTutorialClick()
    }
}
