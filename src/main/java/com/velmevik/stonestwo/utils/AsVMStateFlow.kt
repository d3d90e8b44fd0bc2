package com.velmevik.stonestwo.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

/**
 * Shares the flow as a StateFlow in the view model's scope; it holds initialValue until the flow
 * first emits.
 */
fun <T> Flow<T>.asVMStateFlow(initialValue: T, scope: CoroutineScope): StateFlow<T> =
    stateIn(scope, SharingStarted.Lazily, initialValue)
