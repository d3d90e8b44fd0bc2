/*
 * Opens the privacy policy page through the Compose UriHandler when invoked, with no other side
 * effect.
 */
package com.velmevik.stonestwo.presentation.onboarding

import androidx.compose.ui.platform.UriHandler

internal class OpenPrivacyClick(private val uriHandler: UriHandler): () -> Unit {
    override fun invoke() {
        uriHandler.openUri("https://app.example/privacy_android.html")
    }
}
