/*
 * Draws a bottom bar with two labeled destinations at the sides and a raised circled button in the
 * middle, and every tap is reported through onNavigateToDestination. The outer Box is taller than
 * the NavigationBar, which sits at its bottom, so the button aligned to the Box's top rises above
 * the bar. The side items come from destinations at indexes 0 and 2, and the middle one comes from
 * NavBarDestination.entries at index 1. Selection is decided only by comparing each side item's
 * route with the current destination's route.
 */
package com.velmevik.stonestwo.presentation.root

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavDestination
import com.velmevik.stonestwo.presentation.ui.components.RecognitionCircledButton
import com.velmevik.stonestwo.presentation.ui.theme.AccentLight
import com.velmevik.stonestwo.presentation.ui.theme.BackgroundDark

/**
 * destinations must hold at least three elements because index 2 is read, and its element at index
 * 1 is never used. A null destination leaves both side items unselected.
 */
@Composable
fun HomeNavBar(
    destinations: List<NavBarDestination>,
    onNavigateToDestination: (NavBarDestination) -> Unit,
    destination: NavDestination?
) {
    // The Box is 124 dp tall and the bar is 104 dp, which leaves 20 dp above the bar for the
    // circled button to overlap into.
    Box(
        modifier = Modifier
            .height(124.dp)
            .background(Color.Transparent),
        contentAlignment = Alignment.TopStart
    ) {
        NavigationBar(
            modifier = Modifier
                .height(104.dp)
                .align(Alignment.BottomCenter),
            containerColor = BackgroundDark
        ) {
            // The indicator is transparent, so these colors are the only sign of which item is
            // selected. Unselected icon and text share one color.
            val selectedIconColor = AccentLight
            val unselectedIconColor = Color(0xFF6E5D81)
            val selectedTextColor = Color(0xFFE6E1E5)
            val unselectedTextColor = Color(0xFF6E5D81)

            // Left item; the middle destination is reached through the circled button
            val firstItem = destinations[0]
            // Routes are compared for equality, so an item is selected only when its route matches
            // the current one exactly. With a null destination the left side is null and never
            // matches.
            val isFirstSelected = destination?.route == firstItem.route

            val firstLabel = stringResource(firstItem.nameResId)
            val firstIcon = painterResource(firstItem.image)
            // Keyed on both the callback and the item, so the click lambda is rebuilt only when
            // either of them changes.
            val onFirstClick = remember(onNavigateToDestination, firstItem) {
                { onNavigateToDestination(firstItem) }
            }

            NavigationBarItem(
                selected = isFirstSelected,
                onClick = onFirstClick,
                icon = { Icon(
                    painter = firstIcon,
                    contentDescription = firstLabel,
                ) },
                label = { Text(
                    text = firstLabel,
                    style = MaterialTheme.typography.labelMedium
                ) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = selectedIconColor,
                    selectedTextColor = selectedTextColor,
                    indicatorColor = Color.Transparent,
                    unselectedIconColor = unselectedIconColor,
                    unselectedTextColor = unselectedTextColor
                )
            )

            // Leaves a gap between the two side items where the circled button sits.
            Spacer(modifier = Modifier.width(74.dp))

            // Right item
            val secondItem = destinations[2]
            val isSecondSelected = destination?.route == secondItem.route

            val secondLabel = stringResource(secondItem.nameResId)
            val secondIcon = painterResource(secondItem.image)
            val onSecondClick = remember(onNavigateToDestination, secondItem) {
                { onNavigateToDestination(secondItem) }
            }

            NavigationBarItem(
                selected = isSecondSelected,
                onClick = onSecondClick,
                icon = { Icon(
                    painter = secondIcon,
                    contentDescription = secondLabel,
                ) },
                label = { Text(
                    text = secondLabel,
                    style = MaterialTheme.typography.labelMedium
                ) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = selectedIconColor,
                    selectedTextColor = selectedTextColor,
                    indicatorColor = Color.Transparent,
                    unselectedIconColor = unselectedIconColor,
                    unselectedTextColor = unselectedTextColor
                )
            )
        }
        // This is read from the enum's entries, not from destinations, so the button target does
        // not follow the list passed in. The button has no selected state.
        val centerDestination = NavBarDestination.entries[1]
        // It is aligned to the Box top rather than placed inside the NavigationBar, so it can
        // stick out above the bar.
        RecognitionCircledButton(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(bottom = 6.dp),
            onClick = remember(onNavigateToDestination, centerDestination) {
                { onNavigateToDestination(centerDestination) }
            }
        )

    }
}
