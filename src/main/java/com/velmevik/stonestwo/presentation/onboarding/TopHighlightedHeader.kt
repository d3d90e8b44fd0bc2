/*
 * Draws an onboarding header made of two overlapping parts inside one Box: a pill-shaped row
 * showing a dollar icon and price string twice, and a single-line title tab. The row is pushed
 * 32dp down while the title is aligned to the top center, so the tab sits over the pill's upper
 * edge. The title is declared second, so it is drawn above the row. Both parts use the
 * OnboardingBorder color for their outlines.
 */
package com.velmevik.stonestwo.presentation.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmevik.stonestwo.presentation.ui.theme.nightViolet
import com.velmevik.stonestwo.presentation.ui.theme.OnboardingBorder
import com.stonecheck.R

@Composable
fun TopHighlightedHeader(modifier: Modifier = Modifier) {
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // Modifier order matters here: the 6dp padding after the 6dp border keeps the dark
        // circular fill inside the ring instead of under it.
        Row(
            modifier = Modifier
                .padding(top = 32.dp)
                .border(
                    width = 6.dp,
                    shape = CircleShape,
                    color = OnboardingBorder,
                )
                .padding(6.dp)
                .background(color = Color(0xFF332D48), shape = CircleShape),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 12dp start padding here and the 12dp end padding on the last text keep the
            // content off the rounded ends of the pill.
            Image(
                painter = painterResource(R.drawable.ic_dollar),
                contentDescription = null,
                modifier = Modifier.padding(start = 12.dp),
            )
            Text(
                text = stringResource(R.string.onboarding_header_price_from),
                fontWeight = FontWeight(800),
                fontSize = 28.sp,
                color = Color.White
            )
            Image(
                painter = painterResource(R.drawable.ic_dollar),
                contentDescription = null,
                modifier = Modifier.padding(start = 4.dp),
            )
            Text(
                text = stringResource(R.string.onboarding_header_price_to),
                fontWeight = FontWeight(800),
                fontSize = 28.sp,
                color = Color.White,
                modifier = Modifier.padding(end = 12.dp),
            )
        }
        // widthIn sets only a 210dp minimum width, so short titles still form a wide tab. Longer
        // titles widen it, and the one-line limit with ellipsis keeps the tab one line high.
        Text(
            text = stringResource(R.string.onboarding_header),
            modifier = Modifier
                .align(Alignment.TopCenter)
                .widthIn(210.dp)
                .border(
                    width = 10.dp,
                    shape = RoundedCornerShape(topStart = 100.dp, topEnd = 100.dp),
                    color = OnboardingBorder,
                )
                .padding(
                    start = 6.dp,
                    top = 6.dp,
                    end = 6.dp,
                )
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(topStart = 100.dp, topEnd = 100.dp),
                )
                .padding(4.dp),
            fontWeight = FontWeight(600),
            fontSize = 16.sp,
            color = nightViolet,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
