/*
 * Draws a full-width promotional banner whose clickable pill-shaped background lies under a row of
 * artwork, two text lines and a forward arrow. The background and the row share one Box sized to
 * the row's intrinsic height. The pill starts 12 dp below the Box top, so the row content is
 * nudged down by the same amount to sit inside it. The leading image alone is not offset and can
 * rise above the pill's top edge.
 */
package com.velmevik.stonestwo.presentation.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmevik.stonestwo.presentation.ui.theme.AccentLight
import com.velmevik.stonestwo.presentation.ui.theme.NeutralLight
import com.stonecheck.R

/**
 * horPadding insets both sides and bottomPadding adds space below. With the defaults, a 360 dp
 * wide parent leaves 336 dp for the banner.
 */
@Composable
fun PremiumBanner(
    modifier: Modifier = Modifier,
    horPadding: Dp = 12.dp,
    bottomPadding: Dp = 40.dp,
    onClick: () -> Unit
) {
    // IntrinsicSize.Min makes this Box as tall as the Row's minimum intrinsic height. The
    // fillMaxSize background then stretches to exactly that height.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = horPadding,
                end = horPadding,
                bottom = bottomPadding
            )
            .then(Modifier.height(IntrinsicSize.Min))
    ) {
        // CircleShape rounds the corners by half the shorter side, so this wide box becomes a
        // pill. Only this layer has the onClick handler attached.
        Box(
            modifier = Modifier
                .padding(top = 12.dp)
                .fillMaxSize()
                .clip(CircleShape)
                .background(AccentLight)
                .clickable(onClick = onClick)
        )
        // SpaceBetween pins the image to the start and the arrow to the end, with the text column
        // placed between them.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Image(painter = painterResource(id = R.drawable.itm_premium), contentDescription = null)
            // The 12 dp top padding matches the pill's top offset, so the text is centred over the
            // pill rather than over the whole Box.
            Column(modifier = Modifier.padding(top = 12.dp)) {
                Text(
                    text = stringResource(id = R.string.premium_banner_title),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W500
                )
                Text(
                    text = stringResource(id = R.string.premium_banner_description),
                    color = NeutralLight,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W400
                )
            }
            // End padding of 27 dp keeps the arrow clear of the pill's rounded right end.
            Image(
                imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                contentDescription = null,
                modifier = Modifier.padding(top = 12.dp, end = 27.dp)
            )
        }
    }
}
