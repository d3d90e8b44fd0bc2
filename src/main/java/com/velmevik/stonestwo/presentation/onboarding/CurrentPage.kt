/*
 * Exposes the pager's current page index as a no-argument function, read fresh on each call.
 */
package com.velmevik.stonestwo.presentation.onboarding

import androidx.compose.foundation.pager.PagerState

internal class CurrentPage(private val pagerState: PagerState): () -> Int {
    override fun invoke(): Int {
        return pagerState.currentPage
    }
}
