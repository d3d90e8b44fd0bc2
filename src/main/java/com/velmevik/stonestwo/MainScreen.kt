/*
 * The root composable: a Surface in the background colour, filling the window, with the navigation
 * host inside. Surface also gives its content the content colour that matches that background.
 */
package com.velmevik.stonestwo

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * MainActivity's content: the navigation host in a full-size Surface, so it draws over the theme's
 * background colour.
 */
@Composable
fun MainScreen() {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background
    ) {
        // This also fills the Surface, so each destination receives the whole area.
        RootNavHost(Modifier.fillMaxSize())
    }
}
