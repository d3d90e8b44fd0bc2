/*
 * Shows the step before cropping a photo. It gives a guidance line, three example tiles describing
 * a good photo, a preview of the chosen photo, and two buttons. The photo address comes from the
 * view model, which Koin supplies by default. The view model's imageUri and stoneId are handed to
 * whichever callback the user triggers, so the caller decides where to navigate. PhotoParameter
 * draws each example tile as a picture above a caption.
 */
package com.velmevik.stonestwo.presentation.recognition.preCrop

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest
import com.velmevik.stonestwo.presentation.ui.components.ActionButton
import com.velmevik.stonestwo.presentation.ui.components.ScrollableIfNeed
import com.velmevik.stonestwo.presentation.ui.components.TopGradient
import com.velmevik.stonestwo.presentation.ui.components.defaultActionHorPadding
import com.velmevik.stonestwo.presentation.ui.padding
import com.velmevik.stonestwo.presentation.ui.paddingSmall
import com.velmevik.stonestwo.presentation.ui.theme.BackgroundDark
import com.velmevik.stonestwo.presentation.ui.theme.DividerLight
import com.velmevik.stonestwo.presentation.ui.theme.midnightBlack
import com.velmevik.stonestwo.presentation.ui.theme.nightViolet
import com.stonecheck.R
import org.koin.androidx.compose.koinViewModel

/**
 * Because vm comes first and has a default, callers either name the callbacks or pass onCropClick
 * as a trailing lambda. Only the two callbacks are required.
 */
@Composable
fun PreCropScreen(
    vm: PreCropVM = koinViewModel(),
    onContinueClick: (imageUri: String, stoneId: Int) -> Unit,
    onCropClick: (imageUri: String, stoneId: Int) -> Unit
) {
    // TopGradient is drawn before the scrollable content, so the content draws over it, and the
    // white Box background shows everywhere else.
    Box(modifier = Modifier.background(Color.White)) {
        TopGradient(modifier = Modifier.align(Alignment.TopCenter))
        // The four Spacers with weight 1f split the leftover height equally. For example, 400dp of
        // spare height gives each gap 100dp, so the sections spread out on tall screens and close
        // up on short ones.
        ScrollableIfNeed {
            Spacer(modifier = Modifier.weight(1f))
            // maxLines of 2 with an ellipsis cuts off longer wording instead of letting it push
            // the layout down.
            Text(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(start = 24.dp, top = 24.dp, end = 24.dp),
                text = stringResource(R.string.make_sure_your_photo_matches_),
                color = nightViolet,
                fontSize = (16.sp),
                lineHeight = (28.sp),
                fontWeight = FontWeight(500),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
            Spacer(modifier = Modifier.weight(1f))

            // The same shape is used for clip and border, so the outline follows the clipped
            // corners exactly.
            val shape = RoundedCornerShape(16.dp)
            Box(
                modifier = Modifier
                    .padding(horizontal = 24.dp)
                    .clip(shape)
                    .border(1.dp, MaterialTheme.colorScheme.primary, shape),
            ) {
                // Each tile has weight 1f, so the three tiles share the row width equally after
                // the two paddingSmall gaps.
                Row(
                    modifier = Modifier.padding(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(paddingSmall),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    PhotoParameter(modifier = Modifier.weight(1f), R.string.good_size, R.drawable.img_good_size)
                    PhotoParameter(modifier = Modifier.weight(1f), R.string.uncluttered, R.drawable.img_uncluttered)
                    PhotoParameter(modifier = Modifier.weight(1f), R.string.clear, R.drawable.img_clear)
                }
            }
            Spacer(modifier = Modifier.weight(1f))

            // While the request is loading, a spinner takes the image's place, and crossfade fades
            // the photo in once it arrives. The height is fixed at 326dp. FillWidth scales the
            // photo to the box width, and the rounded clip trims anything that overflows.
            SubcomposeAsyncImage(
                modifier = Modifier
                    .padding(horizontal = 24.dp)
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = 326.dp)
                    .height(326.dp)
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(12.dp)),
                model = ImageRequest.Builder(LocalContext.current)
                    .data(vm.imageUri)
                    .crossfade(true)
                    .build(),
                contentDescription = null,
                loading = { CircularProgressIndicator() },
                contentScale = ContentScale.FillWidth,
                alignment = Alignment.Center,
            )
            Spacer(modifier = Modifier.weight(1f))

            // Both lambdas read vm.imageUri and vm.stoneId when clicked, not when composed.
            ActionButton(
                modifier = Modifier.padding(horizontal = defaultActionHorPadding),
                textResId = R.string.action_continue,
                colors = ButtonDefaults.buttonColors(
                    containerColor = DividerLight,
                    contentColor = BackgroundDark
                ),
                onClick = { onContinueClick(vm.imageUri, vm.stoneId) }
            )
            // navigationBarsPadding is set on the last button only, which keeps the bottom of the
            // column above the system navigation bar. The top padding separates this button from
            // the Continue button.
            ActionButton(
                modifier = Modifier
                    .navigationBarsPadding()
                    .padding(start = defaultActionHorPadding, top = padding, end = defaultActionHorPadding),
                textResId = R.string.crop_photo,
                colors = ButtonDefaults.buttonColors(),
                onClick = { onCropClick(vm.imageUri, vm.stoneId) }
            )
        }
    }
}

/**
 * The modifier is passed by name and comes first, so the two resource ids that follow are matched
 * positionally as title then image.
 */
@Composable
private fun PhotoParameter(
    modifier: Modifier = Modifier,
    @StringRes titleResId: Int,
    @DrawableRes imageResId: Int,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The drawable is drawn at its own size with no scaling modifier. contentDescription is
        // null because the caption below carries the meaning.
        Image(
            painter = painterResource(imageResId),
            contentDescription = null,
        )

        // The top padding of 8dp separates the caption from the picture, and centred text keeps
        // wrapped captions aligned under it.
        Text(
            modifier = Modifier.padding(top = 8.dp),
            text = stringResource(titleResId),
            color = midnightBlack,
            fontSize = (14.sp),
            fontWeight = FontWeight(400),
            textAlign = TextAlign.Center,
        )
    }
}
