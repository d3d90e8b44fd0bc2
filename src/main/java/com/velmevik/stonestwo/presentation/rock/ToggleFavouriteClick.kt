package com.velmevik.stonestwo.presentation.rock

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class ToggleFavouriteClick(
    private val viewModel: RockScreenVM,
) : Lambda<Unit>(0), Function0<Unit> {
    /**
     * Click handler that forwards to the view model's favourite toggle.
     */
    override fun invoke() {
        viewModel.toggleFavourite()
    }
}
