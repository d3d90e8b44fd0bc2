/*
 * Renders the premium promo as a lazy grid item, adds 10dp of bottom padding to the given
 * horizontal padding modifier and passes clicks to onPremiumClick.
 */
package com.velmevik.stonestwo.presentation.home

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class PremiumPromoItem ( private val horPaddingModifier: Modifier, private val onPremiumClick: () -> Unit) {
    @Composable
    fun LazyGridItemScope.Content() {
        PremiumPromo(modifier = horPaddingModifier.padding(bottom = 10.dp), onClick = onPremiumClick)
    }
}
