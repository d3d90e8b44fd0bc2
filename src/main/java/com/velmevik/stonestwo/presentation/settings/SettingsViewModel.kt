/*
 * Passes the provider's premium status StateFlow through unchanged, so settings UI collects the
 * same flow the provider holds.
 */
package com.velmevik.stonestwo.presentation.settings

import androidx.lifecycle.ViewModel
import com.velmevik.platforms.premium.abstractions.PremiumStatusProvider
import kotlinx.coroutines.flow.StateFlow

class SettingsViewModel(
    premiumStatusProvider: PremiumStatusProvider
) : ViewModel() {

    val isPremium: StateFlow<Boolean> = premiumStatusProvider.isPremiumSF
}
