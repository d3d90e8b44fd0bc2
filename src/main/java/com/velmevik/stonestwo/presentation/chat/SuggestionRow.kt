/*
 * Shows a horizontally scrolling row with one SuggestionCard for each Int in suggestions. Every
 * card gets the same viewModel and context. The row can be called only inside an animated
 * visibility block.
 */
package com.velmevik.stonestwo.presentation.chat

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Suggestion row shown inside an animated visibility block.
 * Displays the suggestions in a LazyRow.
 */
@Composable
fun AnimatedVisibilityScope.SuggestionRow(
    suggestions: List<Int>,
    viewModel: ChatVM,
    context: Context,
) {
    // This gives 12dp of side padding, 10dp gaps between cards and 16dp below the row.
    LazyRow(
        modifier = Modifier.padding(bottom = 16.dp),
        contentPadding = PaddingValues(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // An empty list draws an empty row, and duplicate values each get their own card.
        items(suggestions) { suggestion ->
            SuggestionCard(suggestion, viewModel, context)
        }
    }
}
