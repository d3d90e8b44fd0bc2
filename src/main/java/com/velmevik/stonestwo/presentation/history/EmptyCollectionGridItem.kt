/*
 * Draws a fixed-size grid tile with a dashed rounded outline and a centered label, and overlays a
 * 100 dp circle holding a plus icon at its top centre. The whole tile reports taps through
 * onClick.
 */
package com.velmevik.stonestwo.presentation.history

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmevik.stonestwo.presentation.ui.theme.Background
import com.velmevik.stonestwo.presentation.ui.theme.midnightBlack
import com.velmevik.stonestwo.utils.dashedBorder
import com.stonecheck.R

/**
 * This composable is responsible for adding new item to the collection
 */
@Composable
fun EmptyCollectionGridItem(
	modifier: Modifier,
	onClick: () -> Unit
) {
	// In a Box, later children draw over earlier ones, so the circle drawn after the Column covers
	// the tile's top edge.
	Box(
		modifier = modifier
	) {
		// These values are shared by the tile border and the circle ring, so both outlines match.
		val radius = 12.dp
		val strokeWidth = 1.dp
		val borderColor = Color.Black
		// The 28 dp top padding comes before clip and border, so the outline starts below the Box
		// top and the circle straddles it.
		Column(
			verticalArrangement = Arrangement.SpaceEvenly,
			horizontalAlignment = Alignment.CenterHorizontally,
			modifier = Modifier
				.size(itemWidth, itemHeight)
				.padding(top = 28.dp)
				.clip(RoundedCornerShape(radius))
				.dashedBorder(
					strokeWidth = strokeWidth,
					color = borderColor,
					cornerRadiusDp = radius
				)
				.clickable(onClick = onClick)
		) {
			// With the Column's 28 dp padding, this 66 dp padding puts the label's top at least 94
			// dp down, just above the circle's 100 dp bottom.
			Text(
				text = stringResource(id = R.string.add_to_collection),
				textAlign = TextAlign.Center,
				fontSize = 16.sp,
				fontWeight = FontWeight(500),
				color = midnightBlack,
				modifier = Modifier.padding(top = 66.dp)
			)
		}
		// Read during composition because LocalDensity is a composition local. For example, at
		// density 2.0 this gives 2f pixels.
		val strokeWidthPx = LocalDensity.current.run { strokeWidth.toPx() }
		// ContentScale.None keeps the vector icon at its own size, centred in the 100 dp circle.
		Image(
			imageVector = Icons.Rounded.Add,
			contentDescription = null,
			modifier = Modifier
				.align(Alignment.TopCenter)
				.size(100.dp)
				.clip(CircleShape)
				.background(Background)
				.drawWithCache {
					// Drawn behind the image content, so the plus glyph stays above the ring.
					onDrawBehind {
						// The dash pattern is 10 px on and 10 px off, counted in pixels and not
						// dp.
						val stroke = Stroke(
							width = strokeWidthPx,
							pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f))
						)
						// The default radius is half the smaller side, so the stroke sits on the
						// clip edge and only its inner half shows.
						drawCircle(
							color = borderColor,
							style = stroke
						)
					}
				},
			contentScale = ContentScale.None
		)
	}
}
