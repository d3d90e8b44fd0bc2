/*
 * Connects a UIState flow to the screen. A coroutine sets Loading, runs a block that returns Res,
 * then stores Data or Error. A composable reads that state and shows a loading view, an error view
 * with a retry click, or the caller's content.
 */
package com.velmevik.stonestwo.utils

import androidx.compose.runtime.Composable
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.velmevik.stonestwo.data.result.Failure
import com.velmevik.stonestwo.data.result.Res
import com.velmevik.stonestwo.data.result.Success
import com.velmevik.stonestwo.domain.dataLoading.Data
import com.velmevik.stonestwo.domain.dataLoading.Error
import com.velmevik.stonestwo.domain.dataLoading.Loading
import com.velmevik.stonestwo.domain.dataLoading.UIState
import com.velmevik.stonestwo.presentation.ui.components.dataLoading.Error
import com.velmevik.stonestwo.presentation.ui.components.dataLoading.Loading
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Collects with lifecycle awareness, then passes the current value to the overload below.
 */
@Composable
fun <T> ContentLoadingUI(
    stateFlow: StateFlow<UIState>,
    onErrorClick: () -> Unit,
    dataContent: @Composable (T) -> Unit
) = ContentLoadingUI(
    uiState = stateFlow.collectAsStateWithLifecycle().value,
    onErrorClick = onErrorClick,
    dataContent = dataContent
)
/**
 * Runs on Dispatchers.IO unless another context is given.
 */
fun CoroutineScope.launchConsumingResultAsState(
    uiState: MutableStateFlow<UIState>,
    context: CoroutineContext = Dispatchers.IO,
    block: suspend CoroutineScope.() -> Res<Any>
) = launch(context) {
    // Set before the block runs, so observers see Loading for the whole call.
    uiState.value = Loading

    val res = block()

    // Success keeps only its value, and every Failure becomes the same Error with no details.
    uiState.value = when (res) {
        is Success -> Data(res.value)
        is Failure -> Error
    }
}
/**
 * The caller's T must match the type stored in Data, because the cast is not checked at runtime.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun <T> ContentLoadingUI(
    uiState: UIState,
    onErrorClick: () -> Unit,
    dataContent: @Composable (T) -> Unit
) = when {
    uiState == Loading -> Loading()
    uiState == Error -> Error(
        onClick = onErrorClick
    )
    uiState is Data<*> -> dataContent(uiState.data as T)
    else -> {}
}
