/*
 * Holds a localized hint text and a back-arrow icon as composable lambda values, ready to pass as
 * content parameters.
 */
package com.velmevik.stonestwo.presentation.search

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import com.stonecheck.R

/**
 * The string is resolved at composition, so it follows the current locale.
 */
internal val searchHintText: @Composable () -> Unit =
    { androidx.compose.material3.Text(androidx.compose.ui.res.stringResource(R.string.search_hint)) }

/**
 * The auto-mirrored arrow flips in right-to-left layouts; the null description leaves it
 * unlabelled for accessibility services.
 */
internal val backArrowIcon: @Composable () -> Unit =
    { androidx.compose.material3.Icon(Icons.AutoMirrored.Filled.ArrowBack, null) }
