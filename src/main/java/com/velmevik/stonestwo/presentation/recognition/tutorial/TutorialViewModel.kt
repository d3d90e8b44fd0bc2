/*
 * Exposes the premium status flow from PremiumStatusProvider unchanged, for the tutorial screen to
 * observe.
 */
package com.velmevik.stonestwo.presentation.recognition.tutorial

import androidx.lifecycle.ViewModel

import com.velmevik.platforms.premium.abstractions.PremiumStatusProvider

class TutorialViewModel(
    premiumStatusProvider: PremiumStatusProvider,
) : ViewModel() {

    val isPremium = premiumStatusProvider.isPremiumSF
}
