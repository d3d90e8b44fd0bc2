/*
 * Draws the level item from the home screen data and appends 24dp of top padding to the caller's
 * modifier; its click handler does nothing.
 */
package com.velmevik.stonestwo.presentation.home

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.velmevik.stonestwo.presentation.ui.components.LevelItem

@Composable
fun homeHeader(data: HomeScreenData, modifier: Modifier) {
    LevelItem(
        modifier = modifier.padding(top = 24.dp),
        level = data.level,
        onClick = { }
    )
}
