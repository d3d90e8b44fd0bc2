/*
 * Reads the screen's image URI and stone id from saved state once, when the view model is created.
 */
package com.velmevik.stonestwo.presentation.recognition.preCrop

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

class PreCropVM(savedStateHandle: SavedStateHandle) : ViewModel() {
    /**
     * Uri.decode undoes percent-escapes, and a missing "uri" key throws IllegalArgumentException
     * during construction.
     */
    val imageUri: String = Uri.decode(requireNotNull<String>(savedStateHandle.get<String>("uri")))
    val stoneId: Int = requireNotNull<Int>(savedStateHandle.get<Int>("id"))
}
