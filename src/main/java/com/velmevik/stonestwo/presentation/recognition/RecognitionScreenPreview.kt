package com.velmevik.stonestwo.presentation.recognition

import androidx.compose.runtime.Composable
import org.koin.androidx.compose.koinViewModel

// Recognition screen wired to a Koin view model with no-op callbacks
val recognitionScreenPreview: @Composable () -> Unit = {
    RecognitionScreen(
        koinViewModel<RecognitionScreenVM>(),
        { },
        { },
        { _: String, _: Int -> }
    )
}
