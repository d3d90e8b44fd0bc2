/*
 * Opens the terms page through the Compose UriHandler when invoked, with no other side effect.
 */
package com.velmevik.stonestwo.presentation.onboarding

import androidx.compose.ui.platform.UriHandler

internal class OpenTermsClick(private val uriHandler: UriHandler): () -> Unit {
    override fun invoke() {
        uriHandler.openUri("https://app.example/terms.html")
    }
}
