/*
 * Performs the same step as scrollToNextPage: animates to the page after pageIndex and suspends
 * until the scroll ends.
 */
package com.velmevik.stonestwo.presentation.onboarding

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToNextPageRetry(pagerState: PagerState, pageIndex: Int) {
    pagerState.animateScrollToPage(pageIndex + 1)
}
