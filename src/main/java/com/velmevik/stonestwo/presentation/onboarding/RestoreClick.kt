/*
 * Forwards a restore click to the view model's subscriber and changes no state here.
 */
package com.velmevik.stonestwo.presentation.onboarding

internal class RestoreClick(private val viewModel: OnboardingVM): () -> Unit {
    override fun invoke() {
        viewModel.subscriber.onRestoreClick()
    }
}
