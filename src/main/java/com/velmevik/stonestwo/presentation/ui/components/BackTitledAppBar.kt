/*
 * Provides top app bars with a back arrow and a title. The short BackTitledAppBar overload fills
 * in transparent colours and delegates to the full one. BackTitledCenteredAppBar takes a ready
 * string instead of a resource id. All of them route back taps to onBackClick and forward extra
 * action icons into the bar's actions row.
 */
package com.velmevik.stonestwo.presentation.ui.components

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Top app bar with a back arrow and a title, transparent so the screen's top gradient shows
 * through. This overload keeps the experimental TopAppBarColors out of its signature.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BackTitledAppBar(
    @StringRes title: Int,
    onBackClick: () -> Unit,
    actions: @Composable RowScope.() -> Unit = {},
) = BackTitledAppBar(
    title = title,
    onBackClick = onBackClick,
    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
    actions = actions
)

/**
 * Top app bar with a back arrow and a title in the given colours.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BackTitledAppBar(
    @StringRes title: Int,
    onBackClick: () -> Unit,
    colors: TopAppBarColors,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // The title resource id goes to TopAppBarTitle through textResId, while the centred bar below
    // passes text to the same composable.
    TopAppBar(
        title = { TopAppBarTitle(textResId = title) },
        navigationIcon = {
            IconButton(onClick = onBackClick) {
                // Auto-mirrored, so the arrow points the other way in right-to-left layouts. The
                // click handler sits on the IconButton, not on the icon.
                Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
        },
        actions = actions,
        colors = colors
    )
}

/**
 * Same as BackTitledAppBar with the title text given as a string and centred, on a transparent
 * bar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BackTitledCenteredAppBar(
    title: String,
    onBackClick: () -> Unit,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // Centres the title across the whole bar, whatever the widths of the back button and actions.
    // Its transparent container comes from centerAlignedTopAppBarColors, the defaults for this bar
    // type.
    CenterAlignedTopAppBar(
        title = { TopAppBarTitle(text = title) },
        navigationIcon = {
            IconButton(onClick = onBackClick) {
                Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
        },
        actions = actions,
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = Color.Transparent)
    )
}
