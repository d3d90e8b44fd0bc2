/*
 * Sends the image named by the navigation arguments for classification as soon as the view model
 * is created, and publishes the outcome through a state flow that starts at Processing. With stone
 * id -1 the outcome is up to four results or not recognized. With any other id, the classification
 * is instead added to the collection under that stone.
 */
package com.velmevik.stonestwo.presentation.recognition.identification

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmevik.stonestwo.data.remote.rocks.DataRepository
import com.velmevik.stonestwo.data.result.Failure
import com.velmevik.stonestwo.data.result.Success
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

class IdentificationVM(
    savedStateHandle: SavedStateHandle,
    private val dataRepository: DataRepository
) : ViewModel() {

    /**
     * Both arguments must be present in the saved state, or construction throws; the uri is
     * decoded because the route stores it encoded.
     */
    val imageUri: String = Uri.decode(requireNotNull(savedStateHandle.get<String>("uri")))
    val stoneId: Int = requireNotNull(savedStateHandle.get<Int>("id"))

    private val _identificationResult = MutableStateFlow<IdentificationResult>(Processing)
    val identificationResult: StateFlow<IdentificationResult> = _identificationResult.asStateFlow()

    init {
        Timber.d("imageUri $imageUri")

        // Called from init, so the upload starts once per view model instance; calling uploadImage
        // again repeats the request and overwrites the state.
        uploadImage()
    }

    fun uploadImage() {
        viewModelScope.launch(Dispatchers.IO) {
            when (val res = dataRepository.postClassification(imageUri)) {
                is Success -> {
                    val data = res.value
                    Timber.i("IdentificationVM-TAG, uploadImage()\ndata $data")
                    // An id of -1 means there is no stone to add to, so at most four results are
                    // shown; for example, six results are cut to the first four, and zero results
                    // give NotRecognized.
                    if (stoneId == -1) {
                        _identificationResult.value =
                            if (data.results.isNotEmpty()) Results(data.copy(results = data.results.take(4)))
                            else NotRecognized(imageUri, stoneId)
                    } else {
                        // The new classification id is attached to the existing stone; a failed
                        // add is reported as not recognized, not as a network error.
                        val responseAddStone = dataRepository.postCollection(stoneId, data.id)
                        _identificationResult.value =
                            if (responseAddStone is Success) StoneAdded(stoneId)
                            else NotRecognized(imageUri, stoneId)
                    }
                }

                is Failure -> {
                    // Ошибка сети при загрузке файла
                    Timber.e(res.throwable, "IdentificationVM-TAG, uploadImage()\nFailure")
                    // Only a failed classification request leads here.
                    _identificationResult.value = NetworkError
                }
            }
        }
    }

}
