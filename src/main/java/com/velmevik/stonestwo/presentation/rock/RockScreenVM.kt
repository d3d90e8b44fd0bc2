/*
 * Drives the detail card for one stone, using the id, the stoneAdded flag and the mode read from
 * saved state. The card model is rebuilt from the mode flow and two repository flows: the
 * recognition response in RECOGNITION_MODE and the loaded stone details in COLLECTION_MODE.
 * Actions (load, add to or delete from the collection, toggle favourite, resync) call the
 * repository and then re-request the stone with getRockById. They report progress through separate
 * state flows, where Loading means busy, Error means failed and null means idle.
 */
package com.velmevik.stonestwo.presentation.rock

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmevik.stonestwo.data.local.UiDataRepository
import com.velmevik.stonestwo.data.model.SyncState
import com.velmevik.stonestwo.data.remote.pojo.CollectionPostResponse
import com.velmevik.stonestwo.data.remote.rocks.DataRepository
import com.velmevik.stonestwo.data.result.Success
import com.velmevik.stonestwo.domain.CardUiModel
import com.velmevik.stonestwo.domain.dataLoading.Data
import com.velmevik.stonestwo.domain.dataLoading.Error
import com.velmevik.stonestwo.domain.dataLoading.Loading
import com.velmevik.stonestwo.domain.dataLoading.UIState
import com.stonecheck.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import timber.log.Timber

class RockScreenVM(
    savedStateHandle: SavedStateHandle,
    private val dataRepository: DataRepository,
    private val uiDataRepository: UiDataRepository
) : ViewModel() {
    /**
     * requireNotNull throws when the navigation argument is absent, so the ViewModel cannot be
     * built without an id, a stoneAdded flag and a mode.
     */
    val stoneId: Int = requireNotNull(savedStateHandle.get<Int>("id"))
    private val stoneAdded: Boolean = requireNotNull(savedStateHandle.get<Boolean>("stoneAdded"))

    /**
     * Kept alongside cardModeMSF; addToCollection writes both, so they stay equal unless one is
     * changed elsewhere on its own.
     */
    var cardMode: String = requireNotNull(savedStateHandle.get<String>("mode"))
    val cardModeMSF = MutableStateFlow(cardMode)

    /**
     * Null means no favourite change is pending; toggleFavourite sets Loading, then Error or Data
     * with the updated model.
     */
    val syncFavouriteStateMSF = MutableStateFlow<UIState?>(null)
    val syncFavouriteStateSF = syncFavouriteStateMSF.asStateFlow()

    /**
     * Shared by addToCollection, deleteCollection and syncStones, so a second call overwrites the
     * state of one still running.
     */
    val syncStateMSF = MutableStateFlow<UIState?>(null)
    val syncStateSF = syncStateMSF.asStateFlow()

    /**
     * Only visible through cardUiStateSF, and only while the card model is null.
     */
    private val loadStateMSF = MutableStateFlow<UIState>(Loading)

    /**
     * Re-evaluated whenever the mode or either repository flow emits; yields null for an unknown
     * mode or when no matching stone is present. It starts on its first collector and then keeps
     * running in viewModelScope.
     */
    val cardDataSF = combine(
        cardModeMSF,
        dataRepository.postClassificationResponseSF,
        dataRepository.stoneDetailsSF
    ) { mode, recogResponse, collectionResponse ->
        when {
            // Picks the result whose stone id equals stoneId, but the three image variants always
            // come from the first photo of results 0, 1 and 2. If the match is at index 1,
            // imageVariantStone0 still comes from result 0.
            mode == "RECOGNITION_MODE" -> recogResponse
                ?.results
                ?.firstOrNull { it.stone.id == stoneId }
                ?.stone
                ?.let {
                    // countPlus counts all photos, so a stone with 5 photos gets "5+" while only
                    // the first four fill the previews; a null healthRisks becomes an empty
                    // string.
                    CardUiModel(
                        mainImage = it.image,
                        photo = recogResponse.image,
                        imageVariantStone0 = recogResponse.results.getOrNull(0)?.stone?.photos?.getOrNull(0)?.image,
                        imageVariantStone1 = recogResponse.results.getOrNull(1)?.stone?.photos?.getOrNull(0)?.image,
                        imageVariantStone2 = recogResponse.results.getOrNull(2)?.stone?.photos?.getOrNull(0)?.image,
                        stoneId = it.id,
                        name = it.name,
                        cost = uiDataRepository.getCostString(
                            it.pricePerCaratFrom,
                            it.pricePerCaratTo,
                            it.pricePerPoundFrom,
                            it.pricePerPoundTo
                        ),
                        isFavorite = it.isFavorite,
                        imagePreview1 = it.photos.getOrNull(0)?.image,
                        imagePreview2 = it.photos.getOrNull(1)?.image,
                        imagePreview3 = it.photos.getOrNull(2)?.image,
                        imagePreview4 = it.photos.getOrNull(3)?.image,
                        photos = it.photos,
                        countPlus = "${it.photos.size}+",
                        chemicalFormula = it.chemicalFormula,
                        hardness = it.hardness,
                        colors = it.colors,
                        userCollection = it.userCollection,
                        descriptionText = it.description,
                        tabs = it.tags.map { item -> uiDataRepository.getString(R.string.s_stone, item.name) },
                        originsLocations = it.locations,
                        healthRisks = it.healthRisks ?: "",
                        articles = it.articles
                    )
                }

            // Collection mode shows the loaded stone only when its id equals stoneId.
            mode == "COLLECTION_MODE" ->
                collectionResponse?.takeIf { it.id == stoneId }?.let {
                    // Collection mode has no recognition photo or variant images, so those fields
                    // are null.
                    CardUiModel(
                        mainImage = it.image,
                        photo = null,
                        imageVariantStone0 = null,
                        imageVariantStone1 = null,
                        imageVariantStone2 = null,
                        stoneId = it.id,
                        name = it.name,
                        cost = uiDataRepository.getCostString(
                            it.pricePerCaratFrom,
                            it.pricePerCaratTo,
                            it.pricePerPoundFrom,
                            it.pricePerPoundTo
                        ),
                        isFavorite = it.isFavorite,
                        imagePreview1 = it.photos.getOrNull(0)?.image,
                        imagePreview2 = it.photos.getOrNull(1)?.image,
                        imagePreview3 = it.photos.getOrNull(2)?.image,
                        imagePreview4 = it.photos.getOrNull(3)?.image,
                        photos = it.photos,
                        countPlus = "${it.photos.size}+",
                        chemicalFormula = it.chemicalFormula,
                        hardness = it.hardness,
                        colors = it.colors,
                        userCollection = it.userCollection,
                        descriptionText = it.description,
                        tabs = it.tags.map { item -> uiDataRepository.getString(R.string.s_stone, item.name) },
                        originsLocations = it.locations,
                        healthRisks = it.healthRisks ?: "",
                        articles = it.articles
                    )
                }

            else -> null
        }
    }
        .flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.Lazily, null)

    /**
     * A null card shows the load state: Loading until the stone loads, Error once its load fails.
     */
    val cardUiStateSF = cardDataSF
        .combine(loadStateMSF) { model, loadState ->
            model?.let { Data(it) } ?: loadState
        }
        .flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.Lazily, Loading)

    /**
     * True only when the card has a userCollection whose userPhotos list is non-empty; a null card
     * or collection gives false.
     */
    val isRvInMyCollectionVisibleSF = cardDataSF
        .map { model ->
            model?.userCollection?.userPhotos?.isNotEmpty() == true
        }
        .flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.Lazily, false)

    /**
     * Set by showStoneAddedDialog and cleared by its timer.
     */
    val isStoneAddedDialogVisibleMSF = MutableStateFlow(false)
    val isStoneAddedDialogVisibleSF = isStoneAddedDialogVisibleMSF.asStateFlow()

    /**
     * Toggled only through showDeleteDialog.
     */
    private val deleteDialogVisibleMSF = MutableStateFlow(false)
    val deleteDialogVisibleSF = deleteDialogVisibleMSF.asStateFlow()

    fun showDeleteDialog(visible: Boolean) {
        Timber.d("RockScreenVM-TAG, showDeleteDialog()")
        deleteDialogVisibleMSF.value = visible
    }
    /**
     * loadData only launches a coroutine, so the dialog can appear before the stone has loaded.
     */
    init {
        loadData()

        if (stoneAdded)
            showStoneAddedDialog()
    }

    fun loadData() {
        viewModelScope.launch {
            Timber.d("RockScreenVM-TAG loadData()\nstoneId: $stoneId")
            // Resetting to Loading lets a retry after Error show progress again.
            loadStateMSF.value = Loading
            // On success the state stays Loading. It stays hidden only once the card model is
            // non-null; if the loaded stone does not match stoneId, Loading remains on screen.
            if (dataRepository.getRockById(stoneId) !is Success) loadStateMSF.value = Error
        }
    }

    fun showStoneAddedDialog() {
        Timber.d("RockScreenVM-TAG, showStoneAddedDialog()")
        isStoneAddedDialogVisibleMSF.value = true
        // Hides the dialog after 3000 ms. Each call starts its own timer, so after two calls 1 s
        // apart, the first timer hides the dialog 2 s after the second call.
        viewModelScope.launch {
            delay(3000L)
            Timber.d("RockScreenVM-TAG, hideStoneAddedDialog()")
            isStoneAddedDialogVisibleMSF.value = false
        }
    }


    fun addToCollection() {
        viewModelScope.launch {
            syncStateMSF.value = Loading

            // The collection request needs the id of the current recognition response; with none,
            // the operation fails at once.
            val requestId = dataRepository.postClassificationResponseSF.value?.id

            Timber.d("RockScreenVM-TAG, addToCollection()\nrequestId: $requestId\nstoneId: $stoneId")

            if (requestId == null) {
                syncStateMSF.value = Error
                return@launch
            }

            val response = dataRepository.postCollection(stoneId, requestId)
            Timber.d("RockScreenVM-TAG, addToCollection()\nresponse is Success")

            // A failed post clears the sync state rather than setting Error, so the screen returns
            // to idle without a failure state.
            if (response !is Success) {
                syncStateMSF.value = null
                return@launch
            }

            showStoneAddedDialog()

            // The payload is cast to CollectionPostResponse; a null payload gives a null stone id
            // and ends the flow as idle.
            val collectionStoneId = (response.value as CollectionPostResponse?)?.stoneId
            Timber.d("RockScreenVM-TAG, addToCollection()\ncollectionStoneId: $collectionStoneId")

            if (collectionStoneId == null) {
                syncStateMSF.value = null
                return@launch
            }
            // The stone is reloaded before the mode switches. The collection branch still requires
            // the loaded id to equal stoneId, so if collectionStoneId differs, the card model
            // becomes null and the load state shows instead.
            dataRepository.getRockById(collectionStoneId)
            // Switch the card to the collection branch
            cardMode = "COLLECTION_MODE"
            cardModeMSF.value = "COLLECTION_MODE"

            syncStateMSF.value = null
        }
    }

    fun deleteCollection() {
        viewModelScope.launch {
            syncStateMSF.value = Loading

            // The collection id comes from the card currently shown; with no card or no
            // collection, the delete fails with Error.
            val collectionId = cardDataSF.value?.userCollection?.id
            if (collectionId == null) {
                syncStateMSF.value = Error
                return@launch
            }
            // Only GenericError is treated as failure; any other SyncState reloads the stone and
            // returns to idle.
            when (dataRepository.deleteCollection(collectionId)) {
                is SyncState.GenericError -> syncStateMSF.value = Error
                else -> {
                    dataRepository.getRockById(stoneId)
                    syncStateMSF.value = null
                }
            }
        }
    }

    /**
     * Reloads the stone after a failed collection update, so the card shows the server's state;
     * the favourite state is cleared as well unless ignoreFavourite.
     */
    fun syncStones(ignoreFavourite: Boolean) {
        viewModelScope.launch {
            syncStateMSF.value = Loading
            // With ignoreFavourite false, a previous favourite Error or Data result is cleared
            // before the reload.
            if (!ignoreFavourite) syncFavouriteStateMSF.value = null
            // Loading stays set until the reload returns; then null on Success, Error otherwise.
            syncStateMSF.value = if (dataRepository.getRockById(stoneId) is Success) null else Error
        }
    }

    fun toggleFavourite() {
        viewModelScope.launch {
            // Acts only while the card is shown as Data; otherwise it returns without touching any
            // state.
            val model = (cardUiStateSF.value as? Data<*>)?.data as? CardUiModel ?: return@launch
            syncFavouriteStateMSF.value = Loading
            val isFavorite = model.isFavorite
            Timber.d("RockScreenVM-TAG, toggleFavourite()\nisFavorite: $isFavorite")
            // The current flag picks the call: a stone not in the wish list is added, one already
            // there is removed.
            val response = if (!isFavorite) {
                dataRepository.addToWishList(model.stoneId)
            } else {
                dataRepository.removeFromWishList(model.stoneId)
            }
            if (response !is Success) {
                syncFavouriteStateMSF.value = Error
                Timber.e("RockScreenVM-TAG, toggleFavourite() Failed favourite status change")
                return@launch
            }
            dataRepository.getRockById(stoneId)
            // The emitted model is the pre-toggle model with its flag flipped locally, whatever
            // the reload returned.
            syncFavouriteStateMSF.value = Data(model.copy(isFavorite = !isFavorite))
        }
    }
}
