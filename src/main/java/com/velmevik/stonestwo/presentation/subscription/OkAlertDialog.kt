/*
 * Shows a Material 3 alert dialog with a title, a message and one OK button built from the shared
 * ActionButton. The OK press and dismissal are both handed to the caller's callbacks.
 */
package com.velmevik.stonestwo.presentation.subscription

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.velmevik.stonestwo.presentation.ui.components.ActionButton
import com.velmevik.stonestwo.presentation.ui.paddingHuge

@Composable
fun OkAlertDialog(
    title: String,
    message: String,
    onOkClick: () -> Unit,
    onDismissRequest: () -> Unit
) {
    // A tap outside the dialog or the back key runs only onDismissRequest, not onOkClick. The
    // dialog stays on screen until the caller stops composing it.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            ActionButton(
                modifier = Modifier.padding(horizontal = paddingHuge),
                textResId = android.R.string.ok,
                onClick = onOkClick
            )
        },
        title = { Text(text = title, style = MaterialTheme.typography.titleLarge) },
        text = { Text(text = message) }
    )
}
