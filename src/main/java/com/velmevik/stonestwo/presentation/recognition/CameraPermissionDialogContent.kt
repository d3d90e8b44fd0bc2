/*
 * Four top-level composable slots for the camera permission dialog: two RowScope button labels,
 * and two plain text slots for the title and the description. Because they are top-level values,
 * every dialog reuses the same lambda objects.
 */
package com.velmevik.stonestwo.presentation.recognition

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.stonecheck.R

/**
 * The RowScope receiver fits a button's content slot; this one shows the grant label.
 */
val cameraPermissionGrantLabel:@Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.camera_permission_grant))
}

/**
 * Uses the platform's localized Cancel string, so the app needs no resource for it.
 */
val cameraPermissionCancelLabel:@Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = android.R.string.cancel))
}

/**
 * Takes no receiver, so it fits plain slots such as a dialog title.
 */
val cameraPermissionTitle:@Composable () -> Unit = {
    Text(text = stringResource(id = R.string.camera_permission_title))
}

val cameraPermissionDescription:@Composable () -> Unit = {
    Text(text = stringResource(id = R.string.camera_permission_description))
}
