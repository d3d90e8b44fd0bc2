/*
 * Draws the clickable see_all text in a section header row at 14sp, regular weight, in
 * NeutralLight colour. A tap runs a SeeAllClick built from the same activity, view model and
 * callback.
 */
package com.velmevik.stonestwo.presentation.rock

import androidx.compose.foundation.layout.RowScope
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

internal class SectionActionTitleContent(
    private val mainActivity: MainActivity?,
    private val viewModel: RockScreenVM,
    private val onImagesClick: (Int?) -> Unit,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // A new SeeAllClick is built on each recomposition and holds nothing beyond its
        // constructor arguments.
        Text(
            modifier = Modifier.clickableBorderless(
                onClick = SeeAllClick(mainActivity, viewModel, onImagesClick)
            ),
            text = stringResource(R.string.see_all),
            color = NeutralLight,
            fontWeight = FontWeight.W400,
            fontSize = 14.sp,
        )
    }
}
