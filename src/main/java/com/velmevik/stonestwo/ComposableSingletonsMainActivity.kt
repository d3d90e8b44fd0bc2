package com.velmevik.stonestwo

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * lambda2 wraps lambda1 in a full-size Surface, so the navigation host draws over the theme's
 * background colour.
 */
@Suppress("unused")
internal object ComposableSingletonsMainActivityKt {
    val lambda1: @Composable () -> Unit = {
        RootNavHost(Modifier.fillMaxSize())
    }
    val lambda2: @Composable () -> Unit = {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background,
            content = lambda1
        )
    }
}
