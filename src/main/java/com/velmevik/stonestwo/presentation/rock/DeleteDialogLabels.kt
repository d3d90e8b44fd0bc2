/*
 * Holds the delete dialog's two button-label slots as composable lambdas with a RowScope receiver,
 * which is the receiver of Material button content. Each lambda resolves its string again on every
 * composition.
 */
package com.velmevik.stonestwo.presentation.rock

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.stonecheck.R

/**
 * Dismiss label uses the platform's built-in cancel string, so no app string resource is needed.
 */
object DeleteDialogLabels {

    @Suppress("ObjectPropertyName")
    val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = android.R.string.cancel))
    }

    @Suppress("ObjectPropertyName")
    val deleteLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.delete))
    }
}
