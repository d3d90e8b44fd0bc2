/*
 * A function object; invoking it writes true into the view model's _isAccessRewarded holder.
 */
package com.velmevik.stonestwo.presentation.access

internal class GrantAccessOnReward(
    private val viewModel: AccessViewModel,
) : () -> Unit {
    /**
     * Sets the same flag that a successful subscription sets.
     */
    override fun invoke() {
        viewModel._isAccessRewarded.value = true
    }
}
