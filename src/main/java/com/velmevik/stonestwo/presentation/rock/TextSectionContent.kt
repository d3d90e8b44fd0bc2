package com.velmevik.stonestwo.presentation.rock

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Section title slot that draws the title from titleResId with the given modifier.
 */
private class TextSectionContent(private val titleResId: Int) :
    @Composable (ColumnScope.(Modifier) -> Unit) {
    @Composable
    override fun invoke(p1: ColumnScope, modifier: Modifier) {
        SectionTitle(modifier, titleResId)
    }
}
