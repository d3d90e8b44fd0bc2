/*
 * Sends the user to this app's own page in the system settings.
 */
package com.velmevik.stonestwo.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Opens the system settings page of this app, where a permission the user rejected for good can
 * still be granted.
 */
fun Context.startAppDetailsSettings() {
    // The package URI built from this app's packageName tells the settings screen which app to
    // show.
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
    startActivity(intent)
}
