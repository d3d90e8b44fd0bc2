/*
 * Shows a modal alert asking the user to allow posting notifications. Its confirm and reject
 * buttons only forward to the caller's callbacks, and it keeps no state, so the caller decides
 * when it appears and when it goes away.
 */
package com.velmevik.stonestwo.presentation.root

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.velmevik.stonestwo.R

@Composable
fun PostNotificationsPermissionRequireDialog(
    modifier: Modifier = Modifier,
    onPermissionRequestAllowed: () -> Unit,
    onPermissionRequestReject: () -> Unit
) {
    // onDismissRequest does nothing, so tapping outside or pressing back leaves the dialog
    // showing; only a button callback that leads the caller to drop it closes it.
    AlertDialog(
        modifier = modifier,
        onDismissRequest = {},
        confirmButton = {
            TextButton(
                onClick = { onPermissionRequestAllowed() }
            ) {
                Text(text = stringResource(R.string.action_confirm))
            }
        },
        dismissButton = {
            TextButton(
                onClick = { onPermissionRequestReject() }
            ) {
                Text(text = stringResource(R.string.action_reject))
            }
        },
        title = { Text(text = stringResource(R.string.title_post_notification_permission_require)) },
        text = { Text(text = stringResource(R.string.desc_post_notification_permission_require)) }
    )
}
