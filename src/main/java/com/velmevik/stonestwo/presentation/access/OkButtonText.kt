/*
 * An object with an invoke operator that takes the RowScope explicitly, so a button's content
 * lambda can call OkButtonText(this).
 */
package com.velmevik.stonestwo.presentation.access

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal object OkButtonText {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Uses the platform's localized OK string, so the app needs no resource for it.
        Text(text = stringResource(id = android.R.string.ok))
    }
}
