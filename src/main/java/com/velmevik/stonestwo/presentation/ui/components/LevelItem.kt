/*
 * Draws one level as a card with a picture overlapping its top-left corner. A Box stacks a
 * bordered Row and an Image. The Row holds a clickable label tile and a text column, and the
 * column ends in an optional strip of stone icons. The Image is declared after the Row, so it is
 * painted over it. All text and images come from resource ids in the LevelUiModel, and only the
 * left tile reports clicks through onClick.
 */
package com.velmevik.stonestwo.presentation.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velmevik.stonestwo.domain.LevelUiModel
import com.velmevik.stonestwo.presentation.ui.theme.AccentLight
import com.velmevik.stonestwo.presentation.ui.theme.NeutralLight

import com.stonecheck.R

@Composable
fun LevelItem(
    modifier: Modifier = Modifier,
    level: LevelUiModel,
    onClick: () -> Unit,
) {
    // The Row's 16dp top padding lowers the card inside the Box. The 60dp-high image then rises
    // 16dp above the card and covers its top 44dp.
    Box(modifier = modifier) {
        Row(
            modifier = Modifier
                .padding(top = 16.dp)
                .clip(shape = RoundedCornerShape(12.dp))
                .fillMaxWidth()
                .border(
                    width = 1.dp,
                    color = MaterialTheme.colorScheme.primary,
                    shape = RoundedCornerShape(12.dp)
                ),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The clip comes before clickable, so the touch ripple keeps the tile's rounded
            // corners. Taps on the text column do not call onClick.
            Column(
                modifier = Modifier
                    .clip(shape = RoundedCornerShape(12.dp))
                    .width(86.dp)
                    .background(AccentLight)
                    .border(
                        width = 1.dp,
                        color = MaterialTheme.colorScheme.primary,
                        shape = RoundedCornerShape(12.dp)
                    )
                    .clickable(onClick = onClick),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The 50dp top padding starts the label below the overlapping image, which ends
                // 44dp into the card.
                Text(
                    modifier = Modifier.padding(top = 50.dp, bottom = 8.dp),
                    text = stringResource(id = level.levelResId),
                    fontSize = 16.sp,
                    fontWeight = FontWeight(500),
                    textAlign = TextAlign.Center,
                )
            }
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(top = 10.dp, bottom = 10.dp)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // When titleRes is null, no title or its 8dp gap is drawn, so the text moves up.
                level.titleRes?.let { titleRes ->
                    Text(
                        modifier = Modifier
                            .padding(bottom = 8.dp)
                            .fillMaxWidth(),
                        text = stringResource(id = titleRes),
                        fontSize = 14.sp,
                        fontWeight = FontWeight(400),
                        textAlign = TextAlign.Start,
                        lineHeight = 16.sp,
                    )
                }
                // The description is always shown and is cut to two lines with an ellipsis, which
                // keeps card heights close.
                Text(
                    modifier = Modifier
                        .fillMaxWidth(),
                    text = stringResource(id = level.textRes),
                    color = NeutralLight,
                    fontSize = 14.sp,
                    fontWeight = FontWeight(400),
                    textAlign = TextAlign.Start,
                    lineHeight = 16.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
                // The row appears only when stones is non-null. A value of 0 or less shows ten
                // unchecked icons, and 10 or more shows all ten checked.
                level.stones?.let { stones ->
                    LazyRow(
                        modifier = Modifier
                            .padding(top = 8.dp, end = 34.dp)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                    ) {
                        // One icon for each of the level's ten stones; the first `stones` are
                        // checked.
                        items(10) { index ->
                            val imageRes =
                                if (index < stones) R.drawable.ic_level_checked
                                else R.drawable.ic_level_unchecked
                            LevelImage(image = imageRes)
                        }
                    }
                }
            }
        }
        // With 6dp start padding the 74dp-wide image spans 6–80dp, inside the 86dp tile. The null
        // contentDescription treats it as decorative.
        Image(
            modifier = Modifier
                .padding(horizontal = 6.dp)
                .size(width = 74.dp, height = 60.dp),
            painter = painterResource(id = level.imageRes),
            contentDescription = null
        )
    }
}

/**
 * Draws one stone icon at a fixed 18×16dp. The caller's modifier is applied before that size, and
 * this is the only icon size used in the strip.
 */
@Composable
private fun LevelImage(
    modifier: Modifier = Modifier,
    @DrawableRes image: Int,
) {
    Image(
        modifier = modifier.size(width = 18.dp, height = 16.dp),
        painter = painterResource(id = image),
        contentDescription = null
    )
}
