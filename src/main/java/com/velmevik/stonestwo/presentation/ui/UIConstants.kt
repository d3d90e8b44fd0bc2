/*
 * Shared padding sizes in dp, from largest to smallest.
 */
package com.velmevik.stonestwo.presentation.ui

import androidx.compose.ui.unit.dp

val paddingHuge = 32.dp
val paddingBig = 24.dp
val padding = 16.dp
val paddingSmall = 8.dp
