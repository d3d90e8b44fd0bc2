/*
 * Fills a lazy list with the sections of a rock's card, in a fixed order: main image, header,
 * info, then optional sections. Each optional section appears only when its data is non-empty, and
 * the user collection also needs the visibility flag. Photo thumbnails and the photos title share
 * one images callback. A tap on a thumbnail logs an event through the activity, if one is present,
 * and passes the view model's stone id.
 */
package com.velmevik.stonestwo.presentation.rock

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.domain.CardUiModel
import com.velmevik.stonestwo.domain.dataLoading.UIState
import com.velmevik.stonestwo.presentation.ui.paddingSmall
import com.velmevik.stonestwo.utils.clickableBorderless
import com.stonecheck.R

/**
 * Each section call adds items to this list scope, so the order of the calls is the order on
 * screen.
 */
fun LazyListScope.rockCardContent(
    details: CardUiModel,
    syncFavouriteState: UIState?,
    isRvInMyCollectionVisible: Boolean,
    vm: RockScreenVM,
    activity: MainActivity?,
    onPhotosClick: (Int?) -> Unit,
    onImagesClick: (Int?) -> Unit,
) {
                    mainImageSection(details)
                    headerSection(details, vm, syncFavouriteState)
                    infoSection(details)
                    // The user collection needs both the flag and at least one user photo; a null
                    // or empty photo list skips it.
                    if (isRvInMyCollectionVisible) {
                        if (details.userCollection?.userPhotos.isNullOrEmpty().not())
                            userCollectionSection(activity, details, vm, onPhotosClick)
                    }

                    //To show tabs.
                    if (details.tabs.isNotEmpty())
                        tabsSection(details)

                    //To show description.
                    if (details.descriptionText.isNotEmpty())
                        descriptionSection(details)

                    //To show some rock photos.
                    if (details.photos.isNullOrEmpty().not()) {
                        // Photos show as a row of at most two square thumbnails, each taking half
                        // the width.
                        item {
                            // The title gets the same images callback as the thumbnails, so both
                            // lead to one handler.
                            Section(
                                title = { modifier ->
                                    PhotosSectionTitle(
                                        activity,
                                        vm,
                                        onImagesClick
                                    )(this, modifier)
                                }
                            ) {
                                Row(
                                    horizontalArrangement = Arrangement.spacedBy(paddingSmall),
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // The non-empty check above ensures index 0 exists here.
                                    StoneImage(
                                        modifier = Modifier
                                            .weight(1f)
                                            .aspectRatio(1f)
                                            .clickableBorderless {
                                                activity?.log("stone_card_view_gallery")
                                                // Both thumbnails pass the stone id, not the index
                                                // of the tapped photo.
                                                onImagesClick(vm.stoneId)
                                            },
                                        data = details.photos!![0].image
                                    )
                                    // With one photo, an empty weighted Box fills the second half,
                                    // so the single thumbnail stays at half width instead of
                                    // stretching.
                                    details.photos.getOrNull(1)?.image?.let { src ->
                                        StoneImage(
                                            modifier = Modifier
                                                .weight(1f)
                                                .aspectRatio(1f)
                                                .clickableBorderless {
                                                    activity?.log("stone_card_view_gallery")
                                                    onImagesClick(vm.stoneId)
                                                },
                                            data = src
                                        )
                                    } ?: Box(modifier = Modifier.weight(1f))
                                }
                            }
                        }
                    }

                    //To show health risks.
                    if (details.healthRisks.isNotEmpty())
                        // Health risks are added last, and only when their text is non-empty.
                        item {
                            TextSection(R.string.rock_health, details.healthRisks)
                        }
}
