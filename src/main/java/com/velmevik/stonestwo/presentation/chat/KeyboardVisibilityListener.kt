package com.velmevik.stonestwo.presentation.chat

import android.view.View
import androidx.compose.runtime.MutableState
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Writes the on screen keyboard visibility into [keyboardState] whenever window insets are applied.
 */
class KeyboardVisibilityListener(private val keyboardState: MutableState<Boolean>) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Only the ime visibility flag is used, not the inset height.
        val keyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
        keyboardState.value = keyboardVisible
        // Insets are returned unchanged, so they are not consumed and child views still receive
        // them.
        return insets
    }
}
