/*
 * Lays out the home screen's row of three action buttons as a lazy grid item and passes each tap
 * to the matching callback. Before the detection button calls its callback, it updates a counter
 * kept on the activity's view model, and that counter decides whether an interstitial ad is shown.
 */
package com.velmevik.stonestwo.presentation.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.velmevik.stonestwo.MainActivity
import com.stonecheck.R

private class ActionRowItem (
    private val onRecognitionClick: () -> Unit,
    private val onChatClick: () -> Unit,
    private val mainActivity: MainActivity?,
    private val onDetectionClick: () -> Unit
) {
    @Composable
    fun LazyGridItemScope.Content(){
        Row(
            modifier = Modifier.padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // All three items get weight 1f, so they share equally the row width left after the
            // two 12dp gaps.
            ActionItem(
                modifier = Modifier.weight(1f),
                textRes = R.string.tab_recognition,
                iconRes = R.drawable.ic_recognition,
                onClick = onRecognitionClick
            )

            ActionItem(
                modifier = Modifier.weight(1f),
                textRes = R.string.detection,
                iconRes = R.drawable.ic_detection,
                onClick = {
                    // Show the interstitial on every second entry to the detector
                    mainActivity?.run {
                        // If the activity is null, the counter and the ad are skipped, but
                        // onDetectionClick still runs. Any nonzero count takes the else branch.
                        // Taps go 0→1 with no ad, then 1→0 with showIfAvailable, and then the
                        // cycle repeats.
                        if (viewModel.detectorEnterCount == 0) {
                            viewModel.detectorEnterCount = 1
                        }
                        else{
                            viewModel.detectorEnterCount = 0
                            viewModel.interstitialAd.showIfAvailable(this)
                        }
                    }
                    onDetectionClick()
                }
            )

            ActionItem(
                modifier = Modifier.weight(1f),
                textRes = R.string.ai_helper,
                iconRes = R.drawable.ic_chat,
                onClick = onChatClick
            )
        }
    }
}
