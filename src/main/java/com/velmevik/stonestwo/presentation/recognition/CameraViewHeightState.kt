/*
 * Factory object whose every call returns a new Compose integer state starting at zero.
 */
package com.velmevik.stonestwo.presentation.recognition

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

object CameraViewHeightState: () -> MutableIntState {
    override fun invoke(): MutableIntState = mutableIntStateOf(0)
}
