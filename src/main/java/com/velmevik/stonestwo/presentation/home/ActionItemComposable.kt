/*
 * A private wrapper that stores the arguments of one ActionItem call and replays them in Content,
 * passing textResId as textRes and imageResId as iconRes.
 */
package com.velmevik.stonestwo.presentation.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Holds the arguments of one ActionItem call so Content forwards them unchanged.
 */
private class ActionItemComposable (
    private val modifier: Modifier,
    private val textResId: Int,
    private val imageResId: Int,
    private val onClick: () -> Unit
) {
    @Composable
    fun Content(){
        ActionItem(
            modifier = modifier,
            textRes = textResId,
            iconRes = imageResId,
            onClick = onClick
        )
    }
}
