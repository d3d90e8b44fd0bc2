/*
 * Supplies the loading slot for a SubcomposeAsyncImage, drawing the shared Loading indicator while
 * the image loads.
 */
package com.velmevik.stonestwo.presentation.recognition.identification

import androidx.compose.runtime.Composable
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope
import com.velmevik.stonestwo.presentation.ui.components.dataLoading.Loading

/**
 * The Loading state argument is ignored.
 */
internal val IdentificationLoadingPlaceholder:
@Composable
SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit =
    @Composable { Loading() }
