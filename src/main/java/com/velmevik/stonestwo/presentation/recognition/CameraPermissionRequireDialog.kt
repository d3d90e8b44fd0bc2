package com.velmevik.stonestwo.presentation.recognition

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.velmevik.stonestwo.presentation.ui.theme.AccentCyan
import com.velmevik.stonestwo.presentation.ui.theme.GradientWarning

@Composable
fun CameraPermissionRequireDialog(
    modifier: Modifier = Modifier,
    onPermissionRequestAllowed: () -> Unit,
    onPermissionRequestReject: () -> Unit,
) {
    // An empty onDismissRequest means back presses and taps outside do nothing. The dialog only
    // closes through a caller reacting to Allow or Reject.
    AlertDialog(
        onDismissRequest = {},
        confirmButton = {
            TextButton(onClick = { onPermissionRequestAllowed() }) {
                Text(
                    text = "Allow",
                    color = AccentCyan
                )
            }
        },
        modifier = modifier,
        dismissButton = {
            TextButton(onClick = { onPermissionRequestReject() }) {
                Text(
                    text = "Reject",
                    color = GradientWarning
                )
            }
        },
        title = {
            Text(
                text = "Permission Required",
                fontWeight = FontWeight(800),
                fontSize = 20.sp
            )
        },
        text = {
            Text(
                text = "The app requires camera access to perform processing. Without this permission, the app cannot function properly.",
                fontWeight = FontWeight(500),
                fontSize = 14.sp
            )
        }
    )
}
