/*
 * On each emitted list, animates the list state to its last item, or to index 0 when the list is
 * empty. Emitted values must be Lists.
 */
package com.velmevik.stonestwo.presentation.chat

import androidx.compose.foundation.lazy.LazyListState

import kotlinx.coroutines.flow.FlowCollector

class ScrollToLastItem<T>(
    private val listState: LazyListState
): FlowCollector<T> {
    override suspend fun emit(value: T) {
        val list = value as List<*>
        val lastIndex = list.lastIndex
        listState.animateScrollToItem(if (lastIndex != -1) lastIndex else 0)
    }
}
