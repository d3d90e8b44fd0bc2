/*
 * Draws rock cells as a round image overlapping the top edge of a rounded, bordered, clickable
 * card. Each cell stacks the card and the image in a Box. The card starts 28.dp down, and the
 * 100.dp image sits at the Box's top center, so the image's lower part overlaps the card. RockItem
 * puts the name and an optional price in the card. MaskedRockItem leaves the card empty and covers
 * the image with a lock.
 */
package com.velmevik.stonestwo.presentation.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest
import com.velmevik.stonestwo.presentation.ui.theme.AccentLight

/**
 * The image and the lock overlay share this diameter, so the lock covers the image exactly.
 */
val rockImageSize = 100.dp

@Composable
fun ContentColumn(
    onStoneClick: () -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    val shape = RoundedCornerShape(12.dp)
    // Padding comes first, so the 28.dp gap sits outside the clip, the border and the click area.
    // Clipping before the clickable added below keeps the ripple inside the rounded shape.
    val modifier = Modifier
        .padding(top = 28.dp)
        .clip(shape = shape)
        .fillMaxWidth()
        .border(1.dp, color = MaterialTheme.colorScheme.primary, shape = shape)

    Column(
        modifier = modifier.clickable { onStoneClick() },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        content = content,
    )
}

@Composable
fun MaskedRockItem(
    modifier: Modifier = Modifier,
    image: String
) {
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // This draws a card with no content behind the image, and its click lambda does nothing.
        ContentColumn({}) {}

        RockImage(image = image)

        // The lock is declared after the image, so it is drawn on top. It uses the same alignment,
        // size and circle clip, so it overlays the image exactly. The 0.8 alpha backdrop lets the
        // image show faintly, and ContentScale.None keeps the icon at its own size in the center.
        Image(
            imageVector = Icons.Filled.Lock, contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .size(rockImageSize)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.8f)),
            contentScale = ContentScale.None,
            colorFilter = ColorFilter.tint(Color.White)
        )
    }
}

@Composable
fun BoxScope.RockImage(modifier: Modifier = Modifier, image: String) {
    val modifier = modifier.align(Alignment.TopCenter)
        .size(rockImageSize)
        .clip(CircleShape)
        .background(AccentLight)
        .border(1.dp, color = MaterialTheme.colorScheme.primary, shape = CircleShape)

    val request = ImageRequest.Builder(LocalContext.current)
        .data(image)
        .crossfade(true)
        .build()

    // A spinner fills the loading slot until Coil delivers the image. Crop then fills the circle
    // without gaps.
    SubcomposeAsyncImage(
        model = request,
        contentDescription = null,
        modifier = modifier,
        loading = { CircularProgressIndicator() },
        alignment = Alignment.Center,
        contentScale = ContentScale.Crop
    )
}

@Composable
fun RockItem(
    modifier: Modifier = Modifier,
    id: Int,
    name: String,
    image: String,
    priceText: String?,
    onStoneClick: (id: Int) -> Unit
) {
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        ContentColumn({
            onStoneClick(id)
        }) {
            // The card starts at 28.dp and the image ends at 100.dp. This 87.dp padding places the
            // name at 28 + 87 = 115, which is 15.dp below the image.
            Text(
                text = name,
                modifier = Modifier.padding(top = 87.dp),
                fontSize = 16.sp,
                fontWeight = FontWeight(500),
                textAlign = TextAlign.Center,
            )

            // When the price is null, alpha 0 hides the text but keeps its space, so cards stay
            // the same height either way. The "null" string that toString gives is drawn
            // invisibly.
            Text(
                modifier = Modifier
                    .padding(top = 5.dp, bottom = 15.dp)
                    .alpha(if (priceText != null) 1f else 0f),
                text = priceText.toString(),
                fontSize = 16.sp,
                fontWeight = FontWeight(400),
                textAlign = TextAlign.Center,
                color = MaterialTheme.colorScheme.primary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }

        // The image is declared after the card, so it is drawn above the card's top.
        RockImage(image = image)
    }
}
