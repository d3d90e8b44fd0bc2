/*
 * Adds composable extensions that append string-resource text to an AnnotatedString builder,
 * optionally colored; callers must be in composition because the text is resolved through
 * stringResource.
 */
package com.velmevik.stonestwo.utils

import android.annotation.SuppressLint
import androidx.annotation.StringRes
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.withStyle

/**
 * Suppressed because this Unit-returning composable appends to a builder instead of emitting UI.
 */
@SuppressLint("ComposableNaming")
@Composable
fun AnnotatedString.Builder.appendStringRes(@StringRes textResId: Int) {
    append(stringResource(textResId))
}

@SuppressLint("ComposableNaming")
@Composable
fun AnnotatedString.Builder.appendStringResColored(@StringRes textResId: Int, color: Color = MaterialTheme.colorScheme.primary) {
    // withStyle pops the span after the block, so only this resource's text gets the color,
    // defaulting to the theme's primary color.
    withStyle(
        style = SpanStyle(
            color = color
        )
    ) {
        appendStringRes(textResId)
    }
}
