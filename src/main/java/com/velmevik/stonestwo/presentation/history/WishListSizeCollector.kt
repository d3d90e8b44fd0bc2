/*
 * Turns UIState values for the wish list into item counts, recording each fresh count on
 * HistoryViewModel.
 */
package com.velmevik.stonestwo.presentation.history

import com.velmevik.stonestwo.domain.dataLoading.Data
import com.velmevik.stonestwo.domain.dataLoading.UIState
import kotlinx.coroutines.flow.FlowCollector

class WishListSizeCollector(
    private val collector: FlowCollector<Int>,
    private val viewModel: HistoryViewModel
) : FlowCollector<UIState> {
    /**
     * Data must carry a List, or the cast throws.
     */
    override suspend fun emit(value: UIState) {
        // Outside the Data state the last loaded size is emitted again
        val size = if (value is Data<*>) {
            (value.data as List<*>).size
                .also { viewModel.lastLoadedWishListSize = it }
        } else {
            // Before any Data arrives, this is the initial 0.
            viewModel.lastLoadedWishListSize
        }
        collector.emit(size)
    }
}
