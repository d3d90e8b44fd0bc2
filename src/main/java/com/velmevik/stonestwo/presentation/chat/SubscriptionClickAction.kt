/*
 * Click action object that forwards each invocation to the wrapped callback.
 */
package com.velmevik.stonestwo.presentation.chat

class SubscriptionClickAction(
    private val onSubscriptionClick: () -> Unit
): () -> Unit {
    override fun invoke() {
        onSubscriptionClick()
    }
}
