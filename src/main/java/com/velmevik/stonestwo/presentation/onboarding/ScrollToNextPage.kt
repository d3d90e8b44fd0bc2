/*
 * Animates the pager to the page after pageIndex, suspending until the scroll animation ends.
 */
package com.velmevik.stonestwo.presentation.onboarding

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToNextPage(pagerState: PagerState, pageIndex: Int) {
    pagerState.animateScrollToPage(pageIndex + 1)
}
