/*
 * Each entry fixes five resources in constructor order: the image, then title parts one to four.
 * The entries' declaration order is the page order, so moving an entry reorders the pager.
 */
package com.velmevik.stonestwo.presentation.onboarding

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.stonecheck.R

/**
 * Onboarding pages in pager order; Subscription must stay last (OnboardingScreen drops the last
 * entry once the user is subscribed). The Subscription page draws its own layout and reads none of
 * the page fields, so they are 0 there. Title parts 2 and 4 are drawn highlighted.
 */
@Suppress("PropertyName")
enum class OnboardingContent(
    @DrawableRes val imageResId: Int,
    @StringRes val onb_title_start: Int,
    @StringRes val onb_title_2_h: Int,
    @StringRes val onb_title_3: Int,
    @StringRes val onb_title_4_h: Int
) {
    Offer(
        R.drawable.ic_subscription_background,
        R.string.onb_offer_title_start,
        R.string.onb_offer_title_2_h,
        R.string.onb_offer_title_3,
        R.string.onb_offer_title_4_h
    ),
    Vision(
        R.drawable.bg_focus_frame,
        R.string.onb_vision_title_start,
        R.string.onb_vision_title_2_h,
        R.string.onb_vision_title_3,
        R.string.onb_vision_title_4_h
    ),
    /**
     * 0 is not a valid resource id, so painterResource or stringResource would throw if given
     * these fields; they are read only for the other pages.
     */
    Subscription(0, 0, 0, 0, 0)
}
