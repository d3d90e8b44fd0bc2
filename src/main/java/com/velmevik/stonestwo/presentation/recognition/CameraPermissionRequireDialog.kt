/*
 * Shows a dialog asking the user to allow camera access, and sends the confirm and dismiss buttons
 * to the two callbacks.
 */
package com.velmevik.stonestwo.presentation.recognition

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun CameraPermissionRequireDialog(
    modifier: Modifier = Modifier,
    onPermissionRequestAllowed: () -> Unit,
    onPermissionRequestReject: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = {},
        confirmButton = {
            TextButton(onClick = { onPermissionRequestAllowed() }, content = cameraPermissionGrantLabel)
        },
        modifier = modifier,
        dismissButton = {
            TextButton(onClick = { onPermissionRequestReject() }, content = cameraPermissionCancelLabel)
        },
        title = cameraPermissionTitle,
        text = cameraPermissionDescription
    )
}
