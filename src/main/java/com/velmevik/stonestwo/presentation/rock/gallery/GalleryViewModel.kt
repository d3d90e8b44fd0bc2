/*
 * Backs a photo gallery screen for one stone. It turns the repository's stone-details flow into a
 * sorted photo list and builds a page-counter title from the selected page and that list. It also
 * deletes user photos: after a successful delete it reloads the stone, and once no user photos
 * remain it emits a one-shot event telling the screen to go back.
 */
package com.velmevik.stonestwo.presentation.rock.gallery

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmevik.stonestwo.data.model.SyncState
import com.velmevik.stonestwo.data.remote.rocks.DataRepository
import com.velmevik.stonestwo.data.result.Success
import com.velmevik.stonestwo.domain.GalleryPhoto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import timber.log.Timber

class GalleryViewModel(
    savedStateHandle: SavedStateHandle,
    private val dataRepository: DataRepository
) : ViewModel() {

    /**
     * Both keys match the gallery route's arguments; requireNotNull throws during construction if
     * either is absent.
     */
    val allowRemoving: Boolean = requireNotNull(savedStateHandle.get<Boolean>("allowRemoving"))
    private val stoneId: Int = requireNotNull(savedStateHandle.get<Int>("stoneId"))

    /**
     * Holds null until upstream first emits, then a list sorted by photoId. With allowRemoving the
     * list comes from the user's collection and keeps location data; otherwise it uses the stone's
     * own photos with no location. A null stone or list yields an empty list.
     */
    val imagesSF = dataRepository.stoneDetailsSF
        .map { stone ->
            if (allowRemoving) {
                val userPhotos = stone?.userCollection?.userPhotos
                userPhotos
                    ?.map {
                        GalleryPhoto(
                            photoId = it.id,
                            image = it.image,
                            longitude = it.location?.longitude,
                            latitude = it.location?.latitude,
                            locationName = it.location?.name
                        )
                    }
                    ?.sortedBy { it.photoId }
                    ?: listOf()
            } else {
                val photos = stone?.photos
                photos?.map { GalleryPhoto(it.id, image = it.image, latitude = null, longitude = null, locationName = null) }
                    ?.sortedBy { it.photoId }
                    ?: emptyList()
            }
        }
        .flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.Lazily, initialValue = null)

    /**
     * Zero-based index of the selected page, read by titleStrSF.
     */
    val pageSelectedMSF = MutableStateFlow(0)
    /**
     * Shows the page as one-based over the total, e.g. page 0 with 3 images gives "1/3"; a null
     * list counts as 0, giving "1/0".
     */
    val titleStrSF = pageSelectedMSF
        .combine(imagesSF) { currentPage, images ->
            "${currentPage + 1}/${images?.size ?: 0}"
        }
        .flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.Lazily, initialValue = "")

    val deleteDialogVisibleMSF = MutableStateFlow(false)
    val deleteDialogVisibleSF: StateFlow<Boolean> = deleteDialogVisibleMSF.asStateFlow()

    fun showDeleteDialog() {
        Timber.d("GalleryViewModel-TAG, showDeleteDialog()")
        deleteDialogVisibleMSF.value = true
    }

    /**
     * Default rendezvous channel, so send suspends until a collector takes the event, and each
     * event reaches only one collector.
     */
    private val _goBackEvent = Channel<Unit>()
    val goBackEvent = _goBackEvent.receiveAsFlow()

    fun deleteCollectionPhoto(photoId: Int) {
        viewModelScope.launch {
            if (dataRepository.deleteCollectionPhoto(photoId) == SyncState.Success) {
                // reload the stone to find out whether any user photos are left
                delay(100)
                // Any non-Success result leaves stoneDetails null, which counts as no photos left
                // and also triggers going back.
                val stoneDetails = (dataRepository.getRockById(stoneId) as? Success)?.value
                val photos = stoneDetails?.userCollection?.userPhotos
                val isUsersPhotosEmpty = photos == null || photos.isEmpty()
                Timber.d("GalleryViewModel-TAG, deleteCollectionPhoto(photoId: $photoId)\nisUsersPhotosEmpty: $isUsersPhotosEmpty")
                if (isUsersPhotosEmpty) {
                    _goBackEvent.send(Unit)
                }
            }
        }
    }
}
