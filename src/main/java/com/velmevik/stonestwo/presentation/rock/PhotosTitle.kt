/*
 * Builds the header of the user's collection section by passing the your_collection title and a
 * clickable see-all text to SectionActionTitle. The instance captures mainActivity, the view model
 * and the navigation callback when it is constructed, so each composition needs only a scope and a
 * modifier. Tapping see-all logs the gallery event and then navigates to the photos of the current
 * stone.
 */
package com.velmevik.stonestwo.presentation.rock

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.presentation.ui.theme.NeutralLight
import com.velmevik.stonestwo.utils.clickableBorderless
import com.stonecheck.R

/**
 * Title slot of the user's collection section: the your_collection title plus a "see all" action.
 */
internal class PhotosTitle(
    private val mainActivity: MainActivity?,
    private val viewModel: RockScreenVM,
    private val onPhotosClick: (Int?) -> Unit
) {
    /**
     * Declared as operator invoke, so an instance is called like a function, as photosTitle(scope,
     * modifier).
     */
    @Composable
    operator fun invoke(scope: ColumnScope, modifier: Modifier) {
            // The caller's modifier goes to SectionActionTitle, not to the see-all text, which
            // builds its own Modifier for its click area.
            SectionActionTitle(
                modifier = modifier,
                titleResId = R.string.your_collection,
                action = {
                                Text(
                                    text = stringResource(R.string.see_all),
                                    modifier = Modifier.clickableBorderless(
                                        {
                                            // The event is logged before navigating and only when
                                            // mainActivity is present. stoneId is passed as read
                                            // at click time and may be null.
                                            mainActivity?.log("stone_card_view_gallery")
                                            onPhotosClick(viewModel.stoneId)
                                        }),
                                    color = NeutralLight,
                                    fontWeight = FontWeight(400),
                                    fontSize = 14.sp,
                                )
                }
            )
    }
}
