/*
 * Adds a single lazy-list item that loads the card's main image with Coil and shows it full width
 * at the fixed mainImageHeight. While the request runs, the loading slot from RockScreenSlots is
 * shown in place of the image.
 */
package com.velmevik.stonestwo.presentation.rock

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest
import com.velmevik.stonestwo.domain.CardUiModel

internal fun LazyListScope.mainImageSection(details: CardUiModel) {
    item {
            // Subcompose lets this call show the loading slot during the request and the
            // crop-scaled, centered image once it loads; a null contentDescription leaves the
            // image without an accessibility label.
            SubcomposeAsyncImage(
                model = ImageRequest.Builder(
                    LocalContext.current).apply {
                        // The request is built inside the item composable so it can read
                        // LocalContext, and it is built again on each recomposition because
                        // nothing remembers it.
                        data(details.mainImage)
                        // Crossfade fades the loaded image in over the loading placeholder from
                        // RockScreenSlots.imageLoading.
                        crossfade(true)
                        listener(
                            onStart = {},
                            onCancel = {},
                            onError = { req, res -> },
                            onSuccess = { req, res -> },
                        )
                    }.build(),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxWidth().height(mainImageHeight),
                alignment = Alignment.Center,
                loading = RockScreenSlots.imageLoading,
            )
    }
}
