/*
 * Shows a column of content and turns on vertical scrolling only when the content is taller than
 * the space it gets. A hidden pass composes the content with scrolling on and writes the outer box
 * height and the column height into shared int states through size callbacks. An effect compares
 * the two heights once both are nonzero and stores the result. Only then is the visible copy
 * composed, with or without scrolling.
 */
package com.velmevik.stonestwo.presentation.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Constraints

/**
 * The box reports the height it is given, and the column reports the height its content takes.
 */
@Composable
fun ScrollableContent(
    isScrollable: Boolean,
    onBoxHeight: ((Int) -> Unit)? = null,
    onColumnHeight: ((Int) -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit
) = Box(
    modifier = Modifier
        .fillMaxSize()
        .onSizeChanged { size -> onBoxHeight?.let { it(size.height) } },
    contentAlignment = Alignment.TopStart
) {
    val scrollState = rememberScrollState()
    // verticalScroll comes before fillMaxSize, so a scrolling column is measured at its content
    // height rather than the box height.
    Column(
        modifier = Modifier
            .let { if (isScrollable) it.verticalScroll(scrollState) else it }
            .fillMaxSize()
            .onSizeChanged { size -> onColumnHeight?.let { it(size.height) } },
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        content()
    }
}

/**
 * Measures the content off-screen first and makes it scrollable only
 * when the column is taller than the available box.
 */
@Composable
fun ScrollableIfNeed(
    content: @Composable ColumnScope.() -> Unit
) {

    // A value of 0 means "not measured yet", so content that measures 0 high is never shown.
    val boxHeight = remember { mutableIntStateOf(0) }
    val columnHeight = remember { mutableIntStateOf(0) }
    // Stays null until both heights are known, which keeps the visible copy out of composition.
    val isScrollable: MutableState<Boolean?> = remember { mutableStateOf(null) }

    SubcomposeLayout { constraints: Constraints ->
        subcompose("text") {
            ScrollableContent(
                isScrollable = true,
                onBoxHeight = remember(boxHeight) { { boxHeight.intValue = it } },
                onColumnHeight = remember(columnHeight) { { columnHeight.intValue = it } },
                content = content
            )
        }.first().measure(constraints)
        // The measured copy is never placed, so it takes no space and is not drawn.
        layout (0, 0) { }
    }

    // reactively set isScrollable current values
    LaunchedEffect(
        boxHeight.intValue,
        columnHeight.intValue
    ) { if (boxHeight.intValue != 0 && columnHeight.intValue != 0) isScrollable.value = columnHeight.intValue > boxHeight.intValue }

    // draw the composable only after both values are measured
    isScrollable.value?.let { isScrollable ->
        ScrollableContent(isScrollable, content = content)
    }
}
