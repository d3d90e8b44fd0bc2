/*
 * Renders the photos section header: a title from the rock_photo string and an action slot filled
 * by SectionActionTitleContent, which gets the activity, view model and click callback unchanged.
 */
package com.velmevik.stonestwo.presentation.rock

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.velmevik.stonestwo.MainActivity
import com.stonecheck.R

internal class PhotosSectionTitle(
    private val mainActivity: MainActivity?,
    private val viewModel: RockScreenVM,
    private val onImagesClick: (Int?) -> Unit,
) {
    /**
     * The modifier goes straight to SectionActionTitle, and scope is not used.
     */
    @Composable
    operator fun invoke(scope: ColumnScope, modifier: Modifier) {
        SectionActionTitle(
            modifier = modifier,
            titleResId = R.string.rock_photo,
            action = {
                SectionActionTitleContent(
                    mainActivity, viewModel, onImagesClick
                )(this)
            }
        )
    }
}
