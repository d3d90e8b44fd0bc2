/*
 * Shows one string resource as centered semibold violet text inside a white pill ringed by a thick
 * border.
 */
package com.velmevik.stonestwo.presentation.onboarding

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmevik.stonestwo.presentation.ui.theme.nightViolet
import com.velmevik.stonestwo.presentation.ui.theme.OnboardingBorder

@Composable
fun HighlightedText(modifier: Modifier = Modifier, @StringRes textResId: Int) {
	val shape = CircleShape
	// Modifier order builds the layers from the outside in: the 6dp border is drawn at the outer
	// edge, the following 6dp padding moves the white circle-shaped fill just inside that stroke,
	// and the last padding keeps the text 20dp by 10dp off the fill's edge.
	val modifier = modifier
		.border(6.dp, OnboardingBorder, shape)
		.padding(6.dp)
		.background(color = Color.White, shape)
		.padding(horizontal = 20.dp, vertical = 10.dp)

	Text(
		modifier = modifier,
		text = stringResource(id = textResId),
		color = nightViolet,
		fontSize = 18.sp,
		fontWeight = FontWeight.SemiBold,
		textAlign = TextAlign.Center
	)
}
