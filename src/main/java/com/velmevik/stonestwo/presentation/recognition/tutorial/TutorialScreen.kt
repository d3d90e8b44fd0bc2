/*
 * Builds a photo-taking tutorial drawn over a dimmed live camera preview. Three bad examples
 * (small, dark, blurry) sit in a row, and dashed lines lead from them down to one good example
 * with three checked qualities. TutorialScreen reads only the premium flag from its view model and
 * shows a premium banner while that flag is false. Every example is built from ConditionImage and
 * ConditionLabel, where a single isGood flag picks the ring color, the icon and the badge color.
 * The order of children in the outer Box sets the drawing order, so each later child is drawn on
 * top of the earlier ones.
 */
package com.velmevik.stonestwo.presentation.recognition.tutorial

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.androidx.compose.koinViewModel
import com.velmevik.stonestwo.presentation.recognition.CameraView
import com.velmevik.stonestwo.presentation.ui.paddingBig
import com.velmevik.stonestwo.presentation.ui.paddingSmall
import com.velmevik.stonestwo.presentation.ui.components.BackTitledAppBar
import com.velmevik.stonestwo.presentation.ui.components.PremiumBanner
import com.velmevik.stonestwo.presentation.ui.theme.BadConditionColor
import com.velmevik.stonestwo.presentation.ui.theme.CameraOverlay
import com.velmevik.stonestwo.presentation.ui.theme.GoodConditionColor
import com.stonecheck.R

/**
 * The view model comes from Koin by default. Both click callbacks are passed on unchanged to the
 * app bar and the banner.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TutorialScreen(
    viewModel: TutorialViewModel = koinViewModel(),
    onBackClick: () -> Unit,
    onPremiumClick: () -> Unit
) {
    // Collection pauses while the lifecycle is below STARTED, and each new value recomposes the
    // screen, which adds or removes the banner.
    val isPremium by viewModel.isPremium.collectAsStateWithLifecycle()

    // Children are drawn in order: camera, tint, tutorial content, then the banner on top.
    Box(
        contentAlignment = Alignment.TopStart
    ) {
        // Live camera preview used only as a backdrop; its callbacks are ignored
        CameraView(
            modifier = Modifier.fillMaxSize(),
            isTorchEnable = false,
            zoom = 1f,
            hasTorch = {},
            zoomValueRange = {},
            initialZoom = {}
        )
        // The CameraOverlay tint dims the preview so the white text and lines stay readable. It
        // must come after CameraView, or the preview would cover it.
        Box(modifier = Modifier
            .fillMaxSize()
            .background(CameraOverlay))

        Column {
            // The transparent container colors let the tinted preview show through behind the bar.
            BackTitledAppBar(
                title = R.string.tutorial_title,
                onBackClick = onBackClick,
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Transparent,
                    scrolledContainerColor = Color.Transparent,
                    navigationIconContentColor = Color.White,
                    titleContentColor = Color.White
                )
            )

            // weight(1f, true) makes this column take all the height left below the app bar, so
            // Arrangement.Center centers the diagram vertically in that space.
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .weight(1f, true)
                    .padding(paddingSmall)
            ) {
                BadConditions()
                Dashes()
                GoodCondition()
            }
        }

        // The banner is recomposed in or out whenever isPremium changes. Because it is declared
        // last, it draws above the tutorial content.
        if (!isPremium) {
            PremiumBanner(
                onClick = onPremiumClick,
                modifier = Modifier.navigationBarsPadding()
            )
        }
    }
}

@Composable
fun GoodCondition() {
    // The good example's image is on the left, with its three labels stacked to its right, 19dp
    // away and paddingSmall apart.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        ConditionImage(
            isGood = true,
            imageResId = R.drawable.img_tutorial_light
        )
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(paddingSmall),
            modifier = Modifier.padding(start = 19.dp)
        ) {
            ConditionLabel(
                isGood = true,
                titleResId = R.string.tutorial_light
            )
            ConditionLabel(
                isGood = true,
                titleResId = R.string.good_size
            )
            ConditionLabel(
                isGood = true,
                titleResId = R.string.clear
            )
        }
    }
}

@Composable
fun Dashes() {
    // SpaceBetween inside the 60dp side padding puts the two slanted canvases at the padded edges
    // and the thin vertical one in the middle, roughly under the three bad examples.
    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.SpaceBetween,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 60.dp, vertical = paddingBig)
    ) {
        // Dashes are 10px on and 10px off, in pixels rather than dp. The same effect object is
        // shared by all three lines.
        val pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f))

        // The line runs from the canvas's top-left to its bottom-right corner, so it slopes toward
        // the center.
        Canvas(modifier = Modifier.size(52.dp, 70.dp)) {
            drawLine(
                color = Color.White,
                start = Offset(0f, 0f),
                end = Offset(size.width, size.height),
                pathEffect = pathEffect,
                strokeWidth = 5f
            )
        }
        // This line runs straight down at x = 0 of a 2dp-wide canvas.
        Canvas(modifier = Modifier.size(2.dp, 70.dp)) {
            drawLine(
                color = Color.White,
                start = Offset(0f, 0f),
                end = Offset(0f, size.height),
                pathEffect = pathEffect,
                strokeWidth = 5f
            )
        }
        // This is the mirror of the left line, from top-right to bottom-left, so it also slopes
        // toward the center.
        Canvas(modifier = Modifier.size(52.dp, 70.dp)) {
            drawLine(
                color = Color.White,
                start = Offset(size.width, 0f),
                end = Offset(0f, size.height),
                pathEffect = pathEffect,
                strokeWidth = 5f
            )
        }
    }
}

@Composable
fun BadConditions() {
    // With full width and SpaceBetween, the first and last examples touch the row's edges and the
    // middle one is centered, which matches the layout of the dashed lines below.
    Row(
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
        modifier = Modifier.fillMaxWidth()
    ) {
        BadCondition(
            titleResId = R.string.tutorial_small,
            imageResId = R.drawable.img_tutorial_small
        )
        BadCondition(
            titleResId = R.string.tutorial_dark,
            imageResId = R.drawable.img_tutorial_dark
        )
        BadCondition(
            titleResId = R.string.tutorial_blur,
            imageResId = R.drawable.img_tutorial_blur
        )
    }
}

/**
 * Shows a red-ringed image with its crossed label 8dp below. The modifier argument applies only to
 * the outer Column.
 */
@Composable
fun BadCondition(
    modifier: Modifier = Modifier,
    titleResId: Int,
    imageResId: Int
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier
    ) {
        ConditionImage(isGood = false, imageResId = imageResId)
        ConditionLabel(
            isGood = false,
            titleResId = titleResId,
            modifier = Modifier.padding(top = 8.dp)
        )
    }
}

@Composable
fun ConditionLabel(
    modifier: Modifier = Modifier,
    isGood: Boolean,
    titleResId: Int
) {
    // Draws a 15dp circular badge followed by white text. isGood = true gives ic_check on
    // GoodConditionColor, and false gives ic_cross on BadConditionColor.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
    ) {
        // ContentScale.None draws the icon at its own size, centered. Because clip comes before
        // background, the badge color is clipped to the circle.
        Image(
            painter = painterResource(
                id = if (isGood) R.drawable.ic_check else R.drawable.ic_cross
            ),
            contentScale = ContentScale.None,
            contentDescription = null,
            modifier = Modifier
                .size(15.dp)
                .clip(CircleShape)
                .background(
                    if (isGood) GoodConditionColor else BadConditionColor
                )
        )
        // titleResId must be a valid string resource id, or stringResource fails at composition.
        Text(
            text = stringResource(titleResId),
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight(400),
            modifier = Modifier.padding(start = 5.dp)
        )
    }
}

@Composable
fun ConditionImage(
    modifier: Modifier = Modifier,
    isGood: Boolean,
    imageResId: Int
) {
    // The caller's modifier comes first in the chain. Clipping comes before the border, so the
    // picture is cut to a circle and then ringed with a 2dp border of the matching shape. No size
    // is set, so the image keeps the drawable's own size.
    Image(
        painter = painterResource(id = imageResId),
        contentDescription = null,
        modifier = modifier
            .clip(CircleShape)
            .border(
                width = 2.dp,
                color = if (isGood) GoodConditionColor else BadConditionColor,
                shape = CircleShape
            )
    )
}
