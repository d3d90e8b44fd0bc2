/*
 * Fills the loading slot of a Coil subcompose image with the shared Loading indicator while the
 * image is fetched.
 */
package com.velmevik.stonestwo.presentation.rock.gallery

import androidx.compose.runtime.Composable

import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

import com.velmevik.stonestwo.presentation.ui.components.dataLoading.Loading

@Composable
fun SubcomposeAsyncImageScope.GalleryLoadingContent(loading: AsyncImagePainter.State.Loading) {
    Loading()
}
