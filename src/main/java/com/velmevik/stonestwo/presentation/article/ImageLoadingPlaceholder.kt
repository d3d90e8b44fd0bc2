/*
 * Composable lambda shaped for an async image's loading slot; it ignores the loading state and
 * shows the shared Loading indicator.
 */
package com.velmevik.stonestwo.presentation.article

import androidx.compose.runtime.Composable
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope
import com.velmevik.stonestwo.presentation.ui.components.dataLoading.Loading

val ImageLoadingPlaceholder:
    @Composable
    (SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit) =
    {
        Loading()
    }
