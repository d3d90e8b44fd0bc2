package com.velmevik.stonestwo.presentation.recognition.identification

import androidx.compose.runtime.Composable

// Dialog with the default modifier and no-op callbacks
internal val NoConnectionDialogPreview: @Composable () -> Unit =
    @Composable {
        NoConnectionDialog(
            onRetryClicked = {},
            onCancelClicked = {},
        )
    }
