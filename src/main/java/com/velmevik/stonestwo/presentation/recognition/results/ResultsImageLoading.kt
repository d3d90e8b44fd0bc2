/*
 * The same pattern as PreCropImageLoading with its own group key: one static ComposableLambda that
 * shows Loading in the loading slot of a SubcomposeAsyncImage.
 */
package com.velmevik.stonestwo.presentation.recognition.results

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope
import com.velmevik.stonestwo.presentation.ui.components.dataLoading.Loading

/**
 * A single instance is kept here and reused by every caller.
 */
@Suppress("ktlint:standard:function-naming")
object ResultsImageLoading {
    // Loading placeholder shown while SubcomposeAsyncImage is loading
    @JvmField
    val placeholder: ComposableLambda =
        run {
            // The body ignores the painter state, so every loading stage shows the same Loading
            // content.
            val content: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = { Loading() }
            // The arguments are the group key, tracked set to false, and the body, which captures
            // nothing.
            composableLambdaInstance(
                -1927085831,
                false,
                content,
            )
        }
}
