package com.velmevik.stonestwo.presentation.splash

/**
 * Screen the splash leaves for: onboarding for free users, home for premium ones.
 */
enum class NextDestination { Home, Onboarding }
