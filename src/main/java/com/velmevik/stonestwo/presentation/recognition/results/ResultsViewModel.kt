/*
 * Decides whether a classification result may be shown and asks the repository to load it. Both
 * navigation arguments are read from SavedStateHandle at construction. The lock flag picks between
 * a constant-true flow and one that combines premium status with the reward flow. When results
 * start out hidden, an ad is preloaded. getClassificationHistory triggers the repository fetch,
 * and postClassificationResponseSF is the repository's own flow, exposed as is.
 */
package com.velmevik.stonestwo.presentation.recognition.results

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.velmevik.platforms.ad.rewInter.RewInterAdLoader
import com.velmevik.platforms.premium.abstractions.PremiumStatusProvider
import com.velmevik.stonestwo.data.remote.rocks.DataRepository
import com.velmevik.stonestwo.utils.asVMStateFlow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

import timber.log.Timber

class ResultsViewModel(
    savedStateHandle: SavedStateHandle,
    premiumStatusProvider: PremiumStatusProvider,
    isResultRewarded: Flow<Boolean>,
    val dataRepository: DataRepository,
    val rewInterAdLoader: RewInterAdLoader,
) : ViewModel() {

    val classificationId: Int

    val postClassificationResponseSF = dataRepository.postClassificationResponseSF

    val isPremium: StateFlow<Boolean> = premiumStatusProvider.isPremiumSF

    val isResultsVisible: StateFlow<Boolean>

    init {
        val lockResults = requireNotNull(savedStateHandle.get<Boolean>("lockResults"))
        // The id is read as Number so any numeric type stored under the key works; a missing key
        // throws before any flow is built.
        classificationId = requireNotNull(savedStateHandle.get<Number>("resultsResponse")).toInt()

        val lockStrategyFlow = isPremium.combine(isResultRewarded) { premium, isRewarded ->
            Timber.d("isResultsVisible premium $premium isRewarded $isRewarded")
            // Example: premium false and rewarded true gives true, so locked results become
            // visible.
            premium || isRewarded
        }.asVMStateFlow(false, viewModelScope)

        // Unlocked results are always visible; locked ones need premium or a reward
        isResultsVisible =
            if (!lockResults) {
                MutableStateFlow(true)
            } else lockStrategyFlow

        Timber.d("lockResults $lockResults")
        // This check reads the value once at construction, so if visibility later turns false, no
        // load is triggered from here.
        if (!isResultsVisible.value) {
            rewInterAdLoader.loadIfNeed()
        }
    }

    fun getClassificationHistory() {
        viewModelScope.launch {
            Timber.d("ResultsViewModel-TAG, getClassificationHistory()\nclassificationId $classificationId")
            // -1 means there is no id, so no request is made.
            if (classificationId != -1) {
                dataRepository.getClassificationHistoryById(classificationId)
            }
        }
    }
}
