package com.velmevik.stonestwo.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

// Collects the flow while the lifecycle is at least STARTED and stops collecting when the effect is disposed.
class CollectInDisposableEffectWithLifecycle<T>(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<T>,
    private val action: suspend (T) -> Unit
) : (DisposableEffectScope) -> DisposableEffectResult {

    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        val minActiveState = Lifecycle.State.STARTED
        val job = lifecycleOwner.lifecycleScope.launch {
            // Below STARTED the upstream is cancelled and, on returning to STARTED, collected
            // again from the start.
            flow.flowWithLifecycle(lifecycleOwner.lifecycle, minActiveState).collect(action)
        }
        return scope.onDispose {
            // lifecycleScope outlives the composition, so without this, collection would run until
            // the owner is destroyed.
            job.cancel()
        }
    }
}

/**
 * Runs action for each value of the flow while this composition stays and its owner is at least
 * STARTED.
 */
@Composable
fun <T> Flow<T>.collectInDisposableEffectWithLifecycle(action: suspend (T) -> Unit) {
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(this, lifecycleOwner) {
        CollectInDisposableEffectWithLifecycle(lifecycleOwner, this@collectInDisposableEffectWithLifecycle, action).invoke(this)
    }
}
