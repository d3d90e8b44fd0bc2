/*
 * Renders a clickable line of legal text from a string resource, in a caller-chosen color at 14sp.
 */
package com.velmevik.stonestwo.presentation.onboarding

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.velmevik.stonestwo.presentation.ui.paddingSmall
import com.velmevik.stonestwo.utils.clickableBorderless

@Composable
fun LegalText(
	modifier: Modifier = Modifier,
	@StringRes textResId: Int,
	color: Color,
	onClick: () -> Unit
) {
	// Padding comes before clickableBorderless, so the touch area leaves out the vertical padding
	// and covers only the text itself.
	val modifier = modifier
		.padding(vertical = paddingSmall)
		.clickableBorderless(onClick)

	Text(
		modifier = modifier,
		text = stringResource(id = textResId),
		color = color,
		fontSize = 14.sp,
		fontWeight = FontWeight.Normal
	)
}
