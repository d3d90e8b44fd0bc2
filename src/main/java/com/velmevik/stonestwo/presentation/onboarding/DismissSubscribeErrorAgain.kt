/*
 * Hides the subscribe error the same way as DismissSubscribeError, by setting the shared
 * visibility flag to false.
 */
package com.velmevik.stonestwo.presentation.onboarding

internal class DismissSubscribeErrorAgain(private val viewModel: OnboardingVM): () -> Unit {
    override fun invoke() {
        viewModel.subscribeErrorVisibleMSF.value = false
    }
}
