/*
 * Shows the outcome of a stone classification. On first composition it calls
 * getClassificationHistory on the view model and asks Google Play for an in-app review. It then
 * lays out the classified photo above a two-column grid of matched stones, using three state flows
 * from ResultsViewModel. The isResultsVisible flag switches the header, turns each grid cell into
 * either a full RockItem or a MaskedRockItem, and picks the footer: a premium banner for
 * non-premium users, or a cost-access prompt. Navigation is left to the caller's lambdas; the
 * screen itself only logs the close click.
 */
package com.velmevik.stonestwo.presentation.recognition.results

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.SubcomposeAsyncImage
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.data.googlePlay.ReviewRequestListener
import com.stonecheck.R
import com.velmevik.stonestwo.presentation.ui.components.BackTitledAppBar
import com.velmevik.stonestwo.presentation.ui.components.BackTopGradientScaffold
import com.velmevik.stonestwo.presentation.ui.components.BottomActionButton
import com.velmevik.stonestwo.presentation.ui.components.PremiumBanner
import com.velmevik.stonestwo.presentation.ui.components.RockItem
import com.velmevik.stonestwo.presentation.ui.components.MaskedRockItem
import com.velmevik.stonestwo.presentation.ui.components.defaultActionBottomPadding
import com.velmevik.stonestwo.presentation.ui.paddingSmall
import com.velmevik.stonestwo.presentation.ui.theme.AccentLight
import com.velmevik.stonestwo.presentation.ui.theme.NeutralLight
import com.velmevik.stonestwo.utils.appendStringRes
import com.google.android.play.core.review.ReviewManagerFactory
import timber.log.Timber

/**
 * The callbacks are forwarded without change: onStoneClick goes to each visible RockItem,
 * onPremiumClick to the banner and onCostAccessClick to the bottom button.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ResultsScreen(
    viewModel: ResultsViewModel,
    onBackClick: () -> Unit,
    onStoneClick: (Int) -> Unit,
    onPremiumClick: () -> Unit,
    onCostAccessClick: () -> Unit,
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and each
    // delegated val recomposes the screen when its flow emits.
    val postClassificationResponse by viewModel.postClassificationResponseSF.collectAsStateWithLifecycle()
    val isPremium by viewModel.isPremium.collectAsStateWithLifecycle()
    val isResultsVisible by viewModel.isResultsVisible.collectAsStateWithLifecycle()


    val context = LocalContext.current
    // The safe cast makes mainActivity null when the context is not a MainActivity, and the
    // close-click logging is then skipped.
    val mainActivity = context as? MainActivity
    // The hard cast requires the composition context to be an Activity, because the review
    // listener below takes an Activity.
    val activity = context as Activity
    // Keyed on Unit, the effect runs once per entry into composition, not on every recomposition.
    // It runs again only if the screen leaves and re-enters the composition.
    LaunchedEffect(Unit) {
        viewModel.getClassificationHistory()
        // Ask Google Play for an in-app review
        Timber.d("GooglePlayMarket-TAG, reviewApp()")
        val reviewManager = ReviewManagerFactory.create(activity)
        // The review flow is launched only after the request succeeds, and a failed request is
        // logged. Play itself decides whether any dialog actually appears.
        reviewManager.requestReviewFlow().addOnCompleteListener(ReviewRequestListener(reviewManager, activity))
    }

    BackTopGradientScaffold {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier) {
            // The header string follows isResultsVisible, so the free and full variants share one
            // layout.
            BackTitledAppBar(
                title = if (isResultsVisible) R.string.results_header else R.string.results_free_header,
                onBackClick = {
                    mainActivity?.log("stone_detector_modal_click_close")
                    onBackClick()
                }
            )
            // This spacer and the two weighted spacers below carry equal weight, so they split
            // evenly whatever height the unweighted children leave.
            Spacer(modifier = Modifier.weight(1f))
            // The empty loading slot shows only the accent circle until the image arrives. The
            // model stays null until the view model has a response.
            SubcomposeAsyncImage(
                contentScale = ContentScale.Crop,
                loading = {},
                modifier = Modifier
                    .size(100.dp)
                    .clip(CircleShape)
                    .background(AccentLight),
                model = postClassificationResponse?.image,
                contentDescription = null,
            )
            // Horizontal-only padding is shared by the grid and the cost texts so their edges line
            // up.
            val verticalGridPadding = PaddingValues(horizontal = 12.dp)
            Spacer(modifier = Modifier.weight(1f))
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                contentPadding = verticalGridPadding,
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // A null response yields an empty list, so the grid renders no items rather than
                // failing.
                val results = postClassificationResponse?.results ?: listOf()
                items(
                    count = results.size,
                    contentType = { null }
                ) { index ->
                    val classificationStone = results[index]

                    // This runs on every item composition, so it logs once per visible cell.
                    Timber.d("ResultsScreen-TAG\n" +
                            "postClassificationResponse?.id ${postClassificationResponse?.id}")

                    val stone = classificationStone.stone
                    // A per-carat range wins only when both carat bounds are set. For example,
                    // from 10 to 50 gives "10 - 50 / " followed by the carat unit. If either carat
                    // bound is null, the pound pair is tried the same way, and if neither pair is
                    // complete the price is null.
                    val rockSubtitleText = if (stone.pricePerCaratFrom != null && stone.pricePerCaratTo != null) {
                        "${stone.pricePerCaratFrom} - ${stone.pricePerCaratTo} / " +
                                stringResource(R.string.ct_unit)
                    } else if (stone.pricePerPoundFrom != null && stone.pricePerPoundTo != null) {
                        "${stone.pricePerPoundFrom} - ${stone.pricePerPoundTo} / " +
                                stringResource(R.string.pound_unit)
                    } else {
                        null
                    }
                    // Only the full item receives the id, name, price and click handler. The
                    // masked item gets just the image.
                    if (isResultsVisible) {
                        RockItem(
                            id = stone.id,
                            name = stone.name,
                            image = stone.image,
                            priceText = rockSubtitleText,
                            onStoneClick = onStoneClick
                        )
                    } else {
                        MaskedRockItem(
                            image = stone.image
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.weight(1f))
            // When results are visible, premium users see no footer at all; only non-premium users
            // get the banner.
            if (isResultsVisible) {
                if (!isPremium) {
                    PremiumBanner(
                        modifier = Modifier.navigationBarsPadding(),
                        onClick = onPremiumClick
                    )
                }
            } else {
                // Results are hidden here, so a cost prompt, its description and an action button
                // take the footer's place.
                Text(
                    modifier = Modifier
                        .padding(verticalGridPadding)
                        .padding(top = paddingSmall),
                    text = stringResource(R.string.cost_title),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight(600)
                )
                Text(
                    modifier = Modifier
                        .padding(top = 10.dp)
                        .padding(verticalGridPadding),
                    text = buildAnnotatedString {
                        appendStringRes(R.string.cost_description)
                        append(" ")
                        withStyle(
                            style = SpanStyle(
                                color = MaterialTheme.colorScheme.primary,
                            )
                        ) { append(stringResource(R.string.cost_description_highlight)) }
                    },
                    color = NeutralLight,
                    fontSize = 14.sp,
                    fontWeight = FontWeight(400),
                    textAlign = TextAlign.Center
                )
                // The top padding separates the button from the description text above it.
                BottomActionButton(
                    modifier = Modifier
                        .padding(top = 12.dp),
                    textResId = R.string.cost_action,
                    onClick = onCostAccessClick,
                )
                // heightIn sets only a minimum height, so this spacer keeps at least the default
                // bottom padding under the button.
                Spacer(modifier = Modifier.heightIn(defaultActionBottomPadding))
            }
        }
    }
}
