package com.velmevik.stonestwo.presentation.recognition.identification

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.velmevik.stonestwo.R

/**
 * Show a dialog which alerts the user that there is no internet connection.
 *
 * @param [onRetryClicked] Called when the user requests to leave the dialog with the
 * positive response.
 * @param [onCancelClicked] Called when the user requests to leave the dialog with the
 * negative response.
 */
@Composable
fun NoConnectionDialog(
    modifier: Modifier = Modifier,
    onRetryClicked: () -> Unit,
    onCancelClicked: () -> Unit
) {
    // The dialog stays on screen until the caller stops composing it. Outside taps and back
    // presses are ignored, so each button callback must hide it.
    AlertDialog(
        modifier = modifier,
        // Dismissing by tapping outside or pressing back is ignored
        onDismissRequest = {},
        confirmButton = {
            TextButton(onClick = onRetryClicked) {
                // Retry sits in the confirm slot and acts as the positive response.
                Text(stringResource(R.string.ac_retry_connection))
            }
        },
        dismissButton = {
            TextButton(onClick = onCancelClicked) {
                Text(stringResource(R.string.ac_cancel))
            }
        },
        title = {
            Text(stringResource(R.string.dialog_no_connection_title))
        },
        text = {
            Text(stringResource(R.string.dialog_no_connection_msg))
        }
    )
}
