/*
 * Contract for premium state: a one-shot initial lookup with a completion flag, plus the current
 * value read directly or as flows, and a setter.
 */
package com.velmevik.platforms.premium.abstractions

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface PremiumStatusProvider {
    val initialPremiumStatusDefined: StateFlow<Boolean>
    fun defineInitialPremiumStatus(onDefinedIsPremium: (Boolean) -> Unit)
    val isPremiumSF: StateFlow<Boolean>
    val isPremium: Boolean
    val isFree: Boolean
    fun setIsPremium(value: Boolean)
    val isFreeFlow: Flow<Boolean>
}
