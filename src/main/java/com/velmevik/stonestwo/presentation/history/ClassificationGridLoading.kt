/*
 * Defines the loading-state slot for Coil's SubcomposeAsyncImage, which shows the app's Loading
 * indicator while a grid image loads.
 */
package com.velmevik.stonestwo.presentation.history

import androidx.compose.runtime.Composable
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope
import com.velmevik.stonestwo.presentation.ui.components.dataLoading.Loading

internal val ClassificationGridLoading: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
	Loading()
}
