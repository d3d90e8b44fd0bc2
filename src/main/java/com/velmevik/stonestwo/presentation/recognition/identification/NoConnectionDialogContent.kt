/*
 * Holds the text slots of a no-connection dialog, each drawing a Text from a string resource.
 */
package com.velmevik.stonestwo.presentation.recognition.identification

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.stonecheck.R

/**
 * Button labels take a RowScope receiver, matching the content lambda of Material3 buttons.
 */
internal val NoConnectionRetryLabel: @Composable RowScope.() -> Unit =
    @Composable { Text(text = stringResource(R.string.retry_action)) }

/**
 * Uses the platform's built-in cancel string rather than an app resource.
 */
internal val NoConnectionCancelLabel: @Composable RowScope.() -> Unit =
    @Composable { Text(text = stringResource(android.R.string.cancel)) }

internal val NoConnectionTitle: @Composable () -> Unit =
    @Composable { Text(text = stringResource(R.string.no_connection_title)) }

internal val NoConnectionDescription: @Composable () -> Unit =
    @Composable { Text(text = stringResource(R.string.no_connection_description)) }
