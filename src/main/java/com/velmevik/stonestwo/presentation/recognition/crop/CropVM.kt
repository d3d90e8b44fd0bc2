/*
 * Keeps the crop screen's inputs: the decoded image URI and stone id read from navigation
 * arguments, and the aspect ratio id as a StateFlow; screen commands go out through a channel.
 */
package com.velmevik.stonestwo.presentation.recognition.crop

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn

class CropVM(
    savedStateHandle: SavedStateHandle,
    aspectRatioId: Flow<Int>
) : ViewModel() {
    /**
     * Default rendezvous channel: send suspends until a collector takes the command, and each
     * command reaches only one collector.
     */
    val eventChannel = Channel<CropScreenCommands>()
    val eventsFlow = eventChannel.receiveAsFlow()

    /**
     * requireNotNull throws IllegalArgumentException if the argument is absent, so the ViewModel
     * cannot be built without it.
     */
    val imageUri: String = Uri.decode(requireNotNull(savedStateHandle.get<String>("uri")))
    val stoneId = requireNotNull(savedStateHandle.get<Int>("id"))
    val aspectRatioIdSF =
        aspectRatioId.stateIn(viewModelScope, SharingStarted.Lazily, 0)
}
