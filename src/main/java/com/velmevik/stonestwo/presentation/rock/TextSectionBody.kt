/*
 * Renders a section whose title comes from a string resource and whose body is a free-text
 * description in the light neutral colour.
 */
package com.velmevik.stonestwo.presentation.rock

import androidx.annotation.StringRes
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

import com.velmevik.stonestwo.presentation.ui.theme.NeutralLight

@Composable
internal fun TextSection(@StringRes titleResId: Int, description: String) {
    // Section hands its own modifier to the title lambda, which passes it on to SectionTitle.
    Section(title = { modifier -> SectionTitle(modifier, titleResId) }) {
        // With maxLines at Int.MAX_VALUE the line count is not capped, so the description wraps in
        // full.
        Text(
            text = description,
            color = NeutralLight,
            fontSize = 16.sp,
            fontWeight = FontWeight(400),
            overflow = TextOverflow.Ellipsis,
            maxLines = Int.MAX_VALUE,
        )
    }
}
