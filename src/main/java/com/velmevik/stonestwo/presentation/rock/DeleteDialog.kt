/*
 * Shows a modal confirmation dialog whose title and body come from string resource ids, and passes
 * button taps to the caller's callbacks.
 */
package com.velmevik.stonestwo.presentation.rock

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.velmevik.stonestwo.R

/**
 * [title] dialog title id
 *
 * [onDeleteClick] confirm delete function
 *
 * [onCancelClick] cancel delete function
 */
@Composable
fun DeleteDialog(
    title: Int,
    text: Int,
    onDeleteClick: () -> Unit,
    onCancelClick: () -> Unit,
) {
    // The confirmButton slot holds Cancel and the dismissButton slot holds Delete. The empty
    // onDismissRequest means back presses and outside taps do nothing, so the dialog stays until
    // the caller stops composing it.
    AlertDialog(
        text = { Text(text = stringResource(id = text)) },
        title = { Text(text = stringResource(id = title)) },
        onDismissRequest = { },
        confirmButton = {
            TextButton(
                onClick = { onCancelClick() },
                content = { Text(text = stringResource(id = R.string.cancel_action)) },
            )
        },
        dismissButton = {
            TextButton(
                onClick = { onDeleteClick() },
                content = { Text(text = stringResource(id = R.string.delete_action)) },
            )
        }
    )
}
