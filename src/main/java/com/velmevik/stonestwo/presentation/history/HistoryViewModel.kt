/*
 * Keeps the load state of three lists (collections, classification history and wish list), each in
 * a MutableStateFlow that starts at Loading, plus a size flow that repeats the last loaded count
 * whenever the state is not Data. Each load function passes its mutable flow and a repository call
 * to launchConsumingResultAsState in viewModelScope, and the size adapters write the lastLoaded
 * fields back on this instance.
 */
package com.velmevik.stonestwo.presentation.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmevik.platforms.premium.abstractions.PremiumStatusProvider
import com.velmevik.stonestwo.data.remote.rocks.DataRepository
import com.velmevik.stonestwo.domain.dataLoading.Loading
import com.velmevik.stonestwo.domain.dataLoading.UIState
import com.velmevik.stonestwo.utils.asVMStateFlow
import com.velmevik.stonestwo.utils.launchConsumingResultAsState
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class HistoryViewModel(
    private val dataRepository: DataRepository,
    premiumStatusProvider: PremiumStatusProvider
): ViewModel() {
    val isPremium: StateFlow<Boolean> = premiumStatusProvider.isPremiumSF

    private val collectionsMSF = MutableStateFlow<UIState>(Loading)
    val collectionsSF = collectionsMSF.asStateFlow()
    var lastLoadedCollectionsSize = 0
    /**
     * Must stay below collectionsMSF and lastLoadedCollectionsSize, because property initializers
     * run top to bottom and moving it up would pass a still-null source.
     */
    val collectionsSize = CollectionsSizeFlow(collectionsMSF, this).asVMStateFlow(0, viewModelScope)
    fun loadCollectionsList() {
        viewModelScope.launchConsumingResultAsState(collectionsMSF, Dispatchers.IO){
            dataRepository.getCollectionsList()
        }
    }

    private val _historyListState = MutableStateFlow<UIState>(Loading)
    val historyListState = _historyListState.asStateFlow()
    var lastLoadedHistorySize = 0
    val historyListSize = HistoryListSizeFlow(historyListState, this).asVMStateFlow(0, viewModelScope)
    fun loadHistoryList() {
        viewModelScope.launchConsumingResultAsState(_historyListState, Dispatchers.IO){
            dataRepository.getClassificationHistory()
        }
    }

    private val _wishListState = MutableStateFlow<UIState>(Loading)
    val wishListState = _wishListState.asStateFlow()
    var lastLoadedWishListSize = 0
    val wishlistSize = WishListSizeFlow(wishListState, this).asVMStateFlow(0, viewModelScope)
    fun loadWishList() {
        // Unlike the other two loads, this one gives no dispatcher, so the call keeps
        // viewModelScope's own context.
        viewModelScope.launchConsumingResultAsState(_wishListState, EmptyCoroutineContext){
            dataRepository.getWishList()
        }
    }
}
