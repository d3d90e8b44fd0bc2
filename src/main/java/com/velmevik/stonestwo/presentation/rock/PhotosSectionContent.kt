/*
 * Lays out up to three of the user's collection photos in one row of equal-width square cells,
 * each with its own click handler. The first cell is always drawn, and slots two and three fall
 * back to an empty box so the row keeps three columns.
 */
package com.velmevik.stonestwo.presentation.rock

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.domain.CardUiModel
import com.velmevik.stonestwo.presentation.ui.paddingSmall
import com.velmevik.stonestwo.utils.clickableBorderless

internal class PhotosSectionContent(
    private val mainActivity: MainActivity?,
    private val details: CardUiModel,
    private val viewModel: RockScreenVM,
    private val onPhotosClick: (Int?) -> Unit,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        //region ### PHOTOS ROW ###
        Row(
            horizontalArrangement = Arrangement.spacedBy(paddingSmall),
            verticalAlignment = Alignment.Top
        ) {
            // Needs a non-null userCollection with at least one photo, or the !! or the index 0
            // throws.
            StoneImage(
                modifier = Modifier
                    .weight(1f)
                    .aspectRatio(1f)
                    .clickableBorderless(
                        FirstUserPhotoClick(mainActivity, onPhotosClick, viewModel)
                    ),
                data = details.userCollection!!.userPhotos[0].image
            )

            val userCollection = details.userCollection!!
            // getOrNull guards against both a short list and a null image. The empty Box has the
            // same weight, so the earlier images keep one third of the row width each: with only
            // one photo, that photo still takes a third of the row, not all of it.
            if (userCollection.userPhotos.getOrNull(1)?.image != null) {
                StoneImage(
                    modifier = Modifier
                        .weight(1f)
                        .aspectRatio(1f)
                        .clickableBorderless(
                            SecondUserPhotoClick(mainActivity, onPhotosClick, viewModel)
                        ),
                    data = userCollection.userPhotos[1].image
                )
            } else
                Box(Modifier.weight(1f))

            // Same fallback for the third slot, so two photos fill two thirds of the row and leave
            // the right third blank.
            if (userCollection.userPhotos.getOrNull(2)?.image != null) {
                StoneImage(
                    modifier = Modifier
                        .weight(1f)
                        .aspectRatio(1f)
                        .clickableBorderless(
                            ThirdUserPhotoClick(mainActivity, onPhotosClick, viewModel)
                        ),
                    data = userCollection.userPhotos[2].image
                )
            } else
                Box(Modifier.weight(1f))
        }
        //endregion
    }
}
