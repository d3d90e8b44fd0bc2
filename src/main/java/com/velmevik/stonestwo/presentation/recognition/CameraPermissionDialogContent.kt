package com.velmevik.stonestwo.presentation.recognition

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.stonecheck.R

/**
 * The RowScope receiver fits a button's content slot; this one shows the grant label.
 */
val cameraPermissionLambda1:@Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.camera_permission_grant))
}

val cameraPermissionLambda2:@Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = android.R.string.cancel))
}

/**
 * Takes no receiver, so it fits plain slots such as a dialog title.
 */
val cameraPermissionLambda3:@Composable () -> Unit = {
    Text(text = stringResource(id = R.string.camera_permission_title))
}

val cameraPermissionLambda4:@Composable () -> Unit = {
    Text(text = stringResource(id = R.string.camera_permission_description))
}
