/*
 * Hides the subscribe error by clearing the view model's flag, which subscribeErrorVisibleSF then
 * emits to the screen.
 */
package com.velmevik.stonestwo.presentation.onboarding

internal class DismissSubscribeError(private val viewModel: OnboardingVM): () -> Unit {
    override fun invoke() {
        viewModel.subscribeErrorVisibleMSF.value = false
    }
}
