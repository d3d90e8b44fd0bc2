/*
 * Renders classification history records in Compose as a two-column lazy grid of cards, plus a
 * dashed placeholder tile that prompts the user to take a picture. Each card loads its record's
 * image with Coil. Below the image it shows the first result's stone name and the creation
 * timestamp, and a tap passes that record to the caller's handler. The placeholder has a fixed
 * size and draws a dashed circle behind a plus icon. Neither composable keeps state, so the caller
 * supplies the list and both click handlers.
 */
package com.velmevik.stonestwo.presentation.history

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageContent
import coil.request.ImageRequest
import com.velmevik.stonestwo.data.remote.pojo.ClassificationHistoryResultDto
import com.velmevik.stonestwo.presentation.ui.padding
import com.velmevik.stonestwo.presentation.ui.theme.AccentLight
import com.velmevik.stonestwo.presentation.ui.theme.midnightBlack
import com.velmevik.stonestwo.presentation.ui.theme.NeutralLight
import com.velmevik.stonestwo.utils.dashedBorder
import com.stonecheck.R

/**
 * In this file these sizes apply only to the placeholder tile, while grid cards take their width
 * from the two fixed columns.
 */
val itemWidth = 164.dp
val itemHeight = 173.dp

@Composable
fun ClassificationGrid(
	modifier: Modifier = Modifier,
	contentPadding: PaddingValues = PaddingValues(0.dp),
	responses: List<ClassificationHistoryResultDto>,
	onClick: (ClassificationHistoryResultDto) -> Unit,
) {
	// Fixed(2) splits the width left after contentPadding and the 8dp gap equally between two
	// columns.
	LazyVerticalGrid(
		columns = GridCells.Fixed(2),
		modifier = modifier,
		contentPadding = contentPadding,
		verticalArrangement = Arrangement.spacedBy(8.dp),
		horizontalArrangement = Arrangement.spacedBy(8.dp)
	) {
		// Builds one card per record, and an empty list shows no cards; inside the block, it
		// refers to the current record.
		items(responses) {
			// The shadow and the clip share one shape so the shadow outline matches the rounded
			// corners; the shadow comes first so the clip does not cut it off.
			val shape = RoundedCornerShape(12.dp)
			// clickable comes after clip, so the touch ripple stays inside the rounded corners.
			Column(
				modifier = Modifier
					.shadow(
						24.dp,
						shape,
						ambientColor = NeutralLight,
						spotColor = NeutralLight
					)
					.clip(shape)
					.background(Color.White)
					.clickable { onClick(it) },
				verticalArrangement = Arrangement.Top,
				horizontalAlignment = Alignment.Start
			) {
				// While loading the 112dp band shows the spinner; on error it shows just the
				// AccentLight background.
				SubcomposeAsyncImage(
					model = ImageRequest.Builder(LocalContext.current)
						.data(it.image)
						.crossfade(true)
						.build(),
					contentDescription = null,
					modifier = Modifier
						.height(112.dp)
						.fillMaxWidth()
						.background(AccentLight),
					loading = ClassificationGridLoading,
					success = { SubcomposeAsyncImageContent() },
					alignment = Alignment.Center,
					contentScale = ContentScale.Crop
				)
				Column(
					modifier = Modifier.padding(horizontal = padding, vertical = 10.dp),
					verticalArrangement = Arrangement.Top,
					horizontalAlignment = Alignment.Start
				) {
					// Uses only the first result; an empty results list or a null stone yields
					// empty text instead of a crash.
					Text(
						text = it.results.firstOrNull()?.stone?.name ?: "",
						color = midnightBlack,
						fontSize = 16.sp,
						fontWeight = FontWeight(500)
					)
					// createdAt is shown exactly as received, with no date formatting here.
					Text(
						text = it.createdAt,
						modifier = Modifier.padding(top = 5.dp),
						color = NeutralLight,
						fontSize = 14.sp,
						fontWeight = FontWeight(400)
					)
				}
			}
		}
	}
}

@Composable
fun EmptyClassificationGridItem(
	modifier: Modifier,
	onClick: () -> Unit
) {
	// Dashed border and click area share the same 12dp corner radius as the clip, so the tile
	// reads as one rounded shape.
	Column(
		modifier = modifier
			.size(itemWidth, itemHeight)
			.clip(RoundedCornerShape(12.dp))
			.dashedBorder(1.dp, Color.Black, 12.dp)
			.clickable(onClick = onClick),
		verticalArrangement = Arrangement.SpaceEvenly,
		horizontalAlignment = Alignment.CenterHorizontally
	) {
		val strokeWidth = 1.dp
		val density = LocalDensity.current
		// Stroke widths are in pixels, so 1dp is converted once here; at density 2.0 this gives
		// 2px.
		val strokeWidthPx = with(density) { strokeWidth.toPx() }
		Image(
			imageVector = Icons.Rounded.Add,
			contentDescription = null,
			modifier = Modifier.align(Alignment.CenterHorizontally)
				.size(100.dp)
				// dashed circle drawn behind the icon
				.drawWithCache {
					// Drawing behind keeps the circle under the plus icon, and drawCircle's
					// default radius is half the 100dp box, giving a centred circle of 50dp radius
					// with 10px dashes and 10px gaps.
					onDrawBehind {
						val stroke = Stroke(
							width = strokeWidthPx,
							pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
						)
						drawCircle(color = Color.Black, style = stroke)
					}
				},
			contentScale = ContentScale.None
		)
		// The label text comes from string resources, so it follows the device locale.
		Text(
			text = stringResource(id = R.string.take_a_picture_action),
			color = midnightBlack,
			fontSize = 16.sp,
			fontWeight = FontWeight(500),
			textAlign = TextAlign.Center
		)
	}
}
