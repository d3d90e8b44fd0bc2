/*
 * Wraps content in a Material 3 theme with a fixed light color scheme and the shared Typography,
 * and, when a window is given, sets whether the system bars use dark icons for light backgrounds.
 */
package com.velmevik.stonestwo.presentation.ui.theme

import android.view.Window

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Only these four slots are overridden, and every other role keeps the lightColorScheme default.
 */
private val ColorScheme = lightColorScheme(
    primary = Primary,
    secondary = Secondary,
    background = Background,
    surface = Surface,
)

@Composable
fun StonesTwoTheme(
    window: Window? = null,
    lightStatusBars: Boolean,
    content: @Composable () -> Unit
) {
    val view = LocalView.current
    // Skipped in previews, where isInEditMode is true, and when no window is passed.
    if (!view.isInEditMode && window != null) {
        // SideEffect runs after each successful recomposition, so the bars follow later changes to
        // lightStatusBars, which drives both status and navigation bars.
        SideEffect {
            val windowInsetsController = WindowInsetsControllerCompat(window, view)
            windowInsetsController.isAppearanceLightStatusBars = lightStatusBars
            windowInsetsController.isAppearanceLightNavigationBars = lightStatusBars
        }
    }

    MaterialTheme(
        colorScheme = ColorScheme,
        typography = Typography,
        content = content
    )
}
