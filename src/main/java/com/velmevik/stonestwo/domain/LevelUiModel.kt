/*
 * Bundles Android resource ids for one level; stones and titleRes may be null, the others are
 * required.
 */
package com.velmevik.stonestwo.domain

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes

data class LevelUiModel(
    @IdRes
    val levelResId: Int,
    @StringRes
    val stones: Int?,
    @DrawableRes
    val imageRes: Int,
    @StringRes
    val titleRes: Int?,
    @StringRes
    val textRes: Int,
)
