/*
 * Supplies the loading slot for a Coil SubcomposeAsyncImage, ignoring scope and state and showing
 * the shared Loading indicator.
 */
package com.velmevik.stonestwo.presentation.recognition.notRecognized

import androidx.compose.runtime.Composable
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope
import com.velmevik.stonestwo.presentation.ui.components.dataLoading.Loading

val notRecognizedImageLoading: @Composable (SubcomposeAsyncImageScope, AsyncImagePainter.State.Loading) -> Unit =
    { _, _ ->
        Loading()
    }
