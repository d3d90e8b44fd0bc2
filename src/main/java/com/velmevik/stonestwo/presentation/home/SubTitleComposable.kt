/*
 * Stores a modifier and a string resource id so SubTitle can be drawn later by a no-argument
 * invoke that passes both through.
 */
package com.velmevik.stonestwo.presentation.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Recomposes SubTitle with its captured arguments
private class SubTitleComposable(
    private val modifier: Modifier,
    private val textResId: Int
) {

    @Composable
    operator fun invoke() {
        SubTitle(
            textRes = textResId,
            modifier = modifier
        )
    }
}
