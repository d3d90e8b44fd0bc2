/*
 * Shows one article as a scrolling list with an app bar laid over it. The list has a header image,
 * then one block per article part, then a row of related stones. ArticleScreen reads the list's
 * scroll position once to work out two alpha values. The first tints the header image and the
 * second fills in the app bar's background. The app bar title starts empty and is filled from the
 * loaded details, because the bar is drawn outside the loaded content.
 */
package com.velmevik.stonestwo.presentation.article

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.add
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.data.remote.pojo.ArticleDetails
import com.velmevik.stonestwo.data.remote.pojo.ArticlePart
import com.velmevik.stonestwo.presentation.ui.theme.NeutralLight
import com.velmevik.stonestwo.presentation.ui.theme.BackgroundDark
import com.velmevik.stonestwo.presentation.ui.paddingSmall
import com.velmevik.stonestwo.presentation.ui.components.MainImage
import com.velmevik.stonestwo.presentation.ui.components.StoneCircledImage
import com.velmevik.stonestwo.presentation.ui.components.TopAppBarTitle
import com.velmevik.stonestwo.utils.ContentLoadingUI
import org.koin.androidx.compose.koinViewModel

/**
 * Used both as the header image's height and in the scroll range that drives the app bar alpha, so
 * changing it changes both.
 */
val mainImageHeight = 265.dp
val appBarHeight = 72.dp

/**
 * The back icon and title are white, and the bar's background comes from the caller's modifier.
 * ArticleScreen passes it a scroll-driven background colour.
 */
@Composable
fun AppBar(modifier: Modifier, onBackPressed: () -> Unit, title: String) {
    Row(
        modifier =
            modifier
                .statusBarsPadding()
                .fillMaxWidth()
                .height(appBarHeight)
                .padding(paddingSmall),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        IconButton(onClick = onBackPressed, modifier = Modifier.padding(end = paddingSmall)) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = null,
                tint = Color.White,
            )
        }
        TopAppBarTitle(text = title, color = Color.White)
    }
}

/**
 * Lays out one article section in a fixed order: an optional title, then the body text, then an
 * optional image below it.
 */
@Composable
fun ArticlePart(
    modifier: Modifier = Modifier,
    articlePart: ArticlePart,
) {
    Column(
        modifier =
            modifier
                .padding(start = 12.dp, top = 10.dp, end = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A part with a null title gets no heading, and the body text keeps its own 10dp top
        // padding.
        articlePart.title?.let {
            Title(title = it)
        }
        Text(
            modifier = Modifier.padding(top = 10.dp),
            text = articlePart.text,
            color = NeutralLight,
            fontSize = 16.sp,
            fontWeight = FontWeight(400),
        )
        // The image is requested only when the part has one, and is cropped to a 170dp-tall
        // rounded box.
        articlePart.image?.let {
            SubcomposeAsyncImage(
                model = ImageRequest.Builder(LocalContext.current).data(it).crossfade(true).build(),
                contentDescription = null,
                modifier =
                    Modifier
                        .padding(top = 10.dp)
                        .fillMaxWidth()
                        .height(170.dp)
                        .clip(RoundedCornerShape(12.dp)),
                loading = ImageLoadingPlaceholder,
                alignment = Alignment.Center,
                contentScale = ContentScale.Crop,
            )
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ArticleScreen(
    viewModel: ArticleViewModel = koinViewModel(),
    onBackPressed: () -> Unit,
) {
    // The safe cast leaves this null when the context is not MainActivity, and then the
    // screen-view log is skipped.
    val mainActivity = LocalContext.current as? MainActivity
    // The Unit key makes the log run once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        mainActivity?.log("view_article_screen")
    }
    // Children of the Box draw in order, so the AppBar declared last sits on top of the scrolling
    // list.
    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
        val state = rememberLazyListState()
        val density = LocalDensity.current
        val mainImageHeightPx = with(density) { mainImageHeight.toPx() }
        val appBarHeightPx = with(density) { appBarHeight.toPx() }
        // The status bar inset is already in pixels, so it is subtracted directly from the
        // dp-converted heights.
        val statusBarHeightPx = WindowInsets.statusBars.getTop(density)
        // The title is held outside the loaded content so the AppBar, which sits outside that
        // content, can show it once details arrive.
        var title by remember { mutableStateOf("") }
        // Alpha of the main image tint and of the app bar background, driven by the scroll position
        val collapsedAppBarAlpha by remember {
            // While the header is the first visible item, the factor is its scroll offset divided
            // by the distance the image can scroll before its bottom meets the bar. For example,
            // 530px - 144px - 48px gives a range of 338. An offset of 100 gives 0.296, which is
            // clamped to 0.4, so the threshold is 0. Only once the offset reaches 338 do both
            // values become 1. After the header scrolls away, both values stay 1.
            derivedStateOf {
                val firstVisibleItemIndex = state.firstVisibleItemIndex
                if (firstVisibleItemIndex == 0) {
                    val range = mainImageHeightPx - appBarHeightPx - statusBarHeightPx
                    val factor =
                        (state.firstVisibleItemScrollOffset / range).coerceIn(0.4f, 1f)
                    // The app bar background stays fully transparent until the image tint reaches
                    // full alpha, then switches straight to opaque.
                    val threshold = if (factor < 1f) 0f else 1f
                    factor to threshold
                } else {
                    (1f to 1f)
                }
            }
        }
        // Assigning the title here runs whenever this content recomposes with details.
        ContentLoadingUI(viewModel.uiState, viewModel::loadData) { details: ArticleDetails ->
            title = details.title
            // Adds 40dp plus the navigation bar inset at the bottom, so the last item can scroll
            // clear of the system bar.
            val windowInsetsPadding = WindowInsets(bottom = 40.dp).add(WindowInsets.navigationBars)
            // This list uses the same list state that the alpha calculation reads, which is how
            // scrolling drives the header tint and the app bar background.
            LazyColumn(state = state, contentPadding = windowInsetsPadding.asPaddingValues()) {
                item {
                    MainImage(
                        image = details.thumbnail,
                        height = mainImageHeight,
                        overlayColor = BackgroundDark.copy(alpha = collapsedAppBarAlpha.first),
                    )
                }

                items(details.parts) {
                    ArticlePart(articlePart = it)
                }

                // When there are no related stones, both the section heading item and the flow row
                // are left out.
                if (details.relatedStones.isNotEmpty()) {
                    item(content = RelatedStonesTitleItem)
                    item {
                        FlowRow(
                            modifier = Modifier.padding(start = 12.dp, top = 20.dp, end = 12.dp),
                            horizontalArrangement = Arrangement.spacedBy(paddingSmall),
                            verticalArrangement = Arrangement.spacedBy(20.dp),
                        ) {
                            details.relatedStones.forEach {
                                StoneCircledImage(image = it.image)
                            }
                        }
                    }
                }
            }
        }
        AppBar(
            modifier = Modifier.background(BackgroundDark.copy(alpha = collapsedAppBarAlpha.second)),
            onBackPressed = onBackPressed,
            title = title,
        )
    }
}

/**
 * Heading for an article part: semibold 16sp with 10dp of top padding added to the caller's
 * modifier.
 */
@Composable
fun Title(
    modifier: Modifier = Modifier,
    title: String,
) {
    Text(
        modifier = modifier.padding(top = 10.dp),
        text = title,
        fontSize = 16.sp,
        fontWeight = FontWeight(600),
    )
}
