package com.velmevik.stonestwo.presentation.chat

import android.view.View
import androidx.compose.runtime.MutableState
import androidx.core.view.ViewCompat

/**
 * Observe keyboard visibility and save the visible state into provided [keyboardState].
 */
suspend fun observeKeyboardVisibility(
    view: View,
    keyboardState: MutableState<Boolean>,
) {
    // A view keeps one insets listener, so this replaces any earlier one; nothing here suspends.
    ViewCompat.setOnApplyWindowInsetsListener(
        view,
        KeyboardVisibilityListener(keyboardState),
    )
}
