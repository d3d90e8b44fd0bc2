package com.velmevik.stonestwo.presentation.home

import androidx.annotation.DrawableRes

/**
 * One tag card of the home feed. The tints are ARGB values: the light one fills the card, the dark
 * one colours the "up to" price text.
 */
data class StoneCategory(
    val id: Long,
    val name: String,
    @DrawableRes
    val image: Int,
    val imageTintLight: Long,
    val upToCost: String,
    val imageTintDark: Long,
)
