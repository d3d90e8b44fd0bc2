/*
 * Adapts a UIState flow into a flow of wish-list sizes; each collect call wraps the downstream
 * collector in a new WishListSizeCollector.
 */
package com.velmevik.stonestwo.presentation.history

import com.velmevik.stonestwo.domain.dataLoading.UIState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class WishListSizeFlow(
    private val source: Flow<UIState>,
    private val viewModel: HistoryViewModel
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(WishListSizeCollector(collector, viewModel))
    }
}
