/*
 * Shows a basic Material 3 dialog whose body comes from StoneAddedDialogContent.card(), with no
 * buttons of its own.
 */
package com.velmevik.stonestwo.presentation.rock

import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StoneAddedDialog(onCloseClick: () -> Unit) {
    // Tapping outside or pressing back calls onCloseClick, so the caller must stop composing this
    // dialog there.
    BasicAlertDialog(
        modifier = Modifier,
        onDismissRequest = onCloseClick,
        content = {
            StoneAddedDialogContent.card()
        }
    )
}
