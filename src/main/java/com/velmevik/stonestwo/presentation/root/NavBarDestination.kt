/*
 * Each entry bundles what one bottom bar item needs: a route string for navigation, a label string
 * resource and an icon drawable. The annotations let lint check the resource ids.
 */
package com.velmevik.stonestwo.presentation.root

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.stonecheck.R

/**
 * Bottom bar destinations in bar order: left tab, centre recognition button, right tab. route is
 * the inner nav graph's route (HomeNavBarHost); Recognition leaves through the outer callback.
 */
enum class NavBarDestination(
    val route: String,
    @StringRes val nameResId: Int,
    @DrawableRes val image: Int
) {
    Home("home", R.string.tab_home, R.drawable.ic_diamond),
    Recognition("recognition", R.string.tab_recognition, R.drawable.ic_recognition),
    History("history", R.string.my_history_title, R.drawable.ic_document)
}
