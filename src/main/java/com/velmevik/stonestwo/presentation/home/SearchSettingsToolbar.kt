/*
 * Draws the home top bar as a bottom-aligned Box holding one row. The row has a white,
 * pill-shaped, clickable search entry that takes all spare width, followed by a settings icon
 * button. The search entry is not a text field: it shows a hint and forwards taps to
 * onSearchClick. The outer Box paints the theme background across whatever height the caller gives
 * it.
 */
package com.velmevik.stonestwo.presentation.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velmevik.stonestwo.presentation.ui.theme.NeutralLight
import com.stonecheck.R

/**
 * Home toolbar: a search field that opens the search screen, and the settings button. The caller's
 * height reaches up under the status bar, so the 44 dp row sits at the bottom, 10 dp above the edge.
 */
@Composable
fun SearchSettingsToolbar(
    modifier: Modifier,
    onSearchClick: () -> Unit,
    onSettingsClick: () -> Unit,
) {
    // The background follows the caller's modifier, so it covers the caller's height, including
    // the part under the status bar.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.BottomCenter
    ) {
        // The end padding (4 dp) is smaller than the start padding (12 dp) because the icon button
        // already adds its own touch area around its icon.
        Row(
            modifier = Modifier
                .padding(start = 12.dp, end = 4.dp, bottom = 10.dp)
                .height(44.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Modifier order matters here. clip comes before background and clickable, so both the
            // white fill and the ripple follow the circle. The inner padding comes last, so it
            // insets only the icon and text and leaves the tap area full size.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clip(CircleShape)
                    .background(Color.White)
                    .clickable(onClick = onSearchClick)
                    .padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A decorative icon; the hint text next to it gives the entry its meaning.
                Icon(imageVector = Icons.Filled.Search, contentDescription = null, tint = NeutralLight)
                Text(
                    text = stringResource(id = R.string.search_hint),
                    modifier = Modifier.padding(start = 8.dp),
                    color = NeutralLight
                )
            }
            // Unlike the search icon, this one has a description, because the icon is the button's
            // only content.
            IconButton(onClick = onSettingsClick) {
                Icon(
                    imageVector = Icons.Filled.Settings,
                    contentDescription = stringResource(id = R.string.settings_title)
                )
            }
        }
    }
}
