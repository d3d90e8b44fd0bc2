package com.velmevik.stonestwo.presentation.rock

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest
import com.velmevik.stonestwo.domain.CardUiModel
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

/**
 * Lazy list item that shows the card's main image across the full width at mainImageHeight.
 */
internal class MainImageItem(
    private val details: CardUiModel
) : Lambda<Unit>(3),
    Function3<LazyItemScope, Composer?, Int, Unit> {
    override fun invoke(
        p1: LazyItemScope,
        composer: Composer?,
        p3: Int,
    ) {
        // Skip only when nothing changed and the composer allows skipping
        if (((((p3 and 81) xor 16) != 0) || (!composer!!.skipping)) ) {
            SubcomposeAsyncImage(
                model = ImageRequest.Builder(
                    composer!!.consume<Context>(LocalContext)).apply {
                        // The request is built with the Context read from LocalContext, so it
                        // follows the composition's context.
                        data(details.mainImage)
                        // Crossfade fades the loaded image in over the loading placeholder from
                        // lambda_1.
                        crossfade(true)
                        // All four callbacks do nothing, so a load outcome changes only what
                        // SubcomposeAsyncImage draws.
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
                loading = `ComposableSingletons$RockScreenKt`.lambda_1,
            )
        } else {
            // Keeps the image from the previous composition.
            composer.skipToGroupEnd()
        }
    }
}
