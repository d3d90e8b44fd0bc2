/*
 * Holds a modifier and a click callback so PremiumPromo can be drawn later through a no-argument
 * invoke, which passes both as given.
 */
package com.velmevik.stonestwo.presentation.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Recomposes PremiumPromo with its captured arguments
private class PremiumPromoComposable(
    private val modifier: Modifier,
    private val onClick: () -> Unit
) {

    @Composable
    operator fun invoke() {
        PremiumPromo(
            modifier = modifier,
            onClick = onClick
        )
    }
}
