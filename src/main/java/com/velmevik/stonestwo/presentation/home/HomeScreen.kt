/*
 * Builds the home screen as a two-column lazy grid with a search and settings toolbar drawn on top
 * of it, plus the small composables used for its cells. HomeScreen collects uiState and isPremium
 * from the view model, runs first-run setup once, starts loadData, and then picks grid rows from
 * the state: a premium promo for non-premium users, a row of three action buttons, and then a
 * loading row, an error row or the loaded content. The loaded content is a header, tag cards and
 * an article carousel. Navigation happens outside this screen: every click goes out through a
 * callback, and tag and article clicks pass their id.
 */
package com.velmevik.stonestwo.presentation.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.data.remote.pojo.ArticleDto
import com.velmevik.stonestwo.domain.dataLoading.Data
import com.velmevik.stonestwo.domain.dataLoading.Error
import com.velmevik.stonestwo.domain.dataLoading.Loading
import com.velmevik.stonestwo.presentation.ui.padding
import com.velmevik.stonestwo.presentation.ui.paddingBig
import com.velmevik.stonestwo.presentation.ui.theme.AccentLight
import com.velmevik.stonestwo.presentation.ui.theme.midnightBlack
import com.velmevik.stonestwo.presentation.ui.theme.NeutralLight
import com.stonecheck.R
import org.koin.androidx.compose.koinViewModel

/**
 * Lays the grid and the toolbar in one Box, so the toolbar overlaps the grid's top content padding
 * rather than pushing the grid down.
 */
@Composable
fun HomeScreen(
    vm: HomeScreenVM = koinViewModel<HomeScreenVM>(),
    onSearchClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onRecognitionClick: () -> Unit,
    onDetectionClick: () -> Unit,
    onChatClick: () -> Unit,
    onPremiumClick: () -> Unit,
    onTagClick: (Long) -> Unit,
    onArticleClick: (Long) -> Unit,
) {
    // With GridCells.Fixed(2), maxLineSpan is 2, so items given this span fill a whole row. Tag
    // items are added without it and take one cell each.
    val fullWithSpanProvider: (LazyGridItemSpanScope.() -> GridItemSpan) =
        { GridItemSpan(maxLineSpan) }

    val density = LocalDensity.current
    // getTop returns whole pixels, so the value is converted with the current density. For
    // example, 63 px at density 2.625 gives 24dp.
    val statusBarHeight =
        with(density) { WindowInsets.statusBars.getTop(density).toDp() }
    // This value is counted twice: once inside toolbarHeight and again in the grid's top padding.
    // With a 24dp status bar, toolbarHeight is 24 + 44 + 10 = 78dp and the first grid row starts
    // 88dp down.
    val toolbarPadding = 10.dp
    // Toolbar is drawn over the grid and reaches up under the status bar
    val toolbarHeight = statusBarHeight + (44.dp + toolbarPadding)

    val uiState by vm.uiState.collectAsStateWithLifecycle()
    val isPremium by vm.isPremium.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // This is a safe cast. When the screen is not hosted by MainActivity, for example in a
    // preview, mainActivity is null and every log call is skipped.
    val mainActivity = context as? MainActivity
    // Kept with remember only, so it resets to false whenever HomeScreen leaves and re-enters
    // composition, and the data is then loaded again.
    var isUpdateLoaded by remember { mutableStateOf(false) }

    // Keyed on Unit, so this runs each time the screen enters composition. The view event is
    // logged on every entry, but the block below is guarded by a stored flag.
    LaunchedEffect(Unit) {
        mainActivity?.log("view_home_screen")

        // The flag defaults to true when it is absent, so only an install that has never written
        // it enters here.
        if (vm.shPreferences.mPrefs.getBoolean("is_first_run", true)) {
            // onStart is called only for free users. Premium users skip it but still get the
            // suggestion list and the cleared flag.
            if (vm.premiumStatusProvider.isFree) {
                vm.onStart()
            }
            // Stores string resource ids, not the texts, so the suggestions are resolved in
            // whatever language is active when they are shown.
            vm.shPreferences.setSuggestionsIdsList(
                listOf(
                    R.string.what_equipment_is_needed_to_detect_gemstones,
                    R.string.is_it_possible_to_make_money_,
                    R.string.tell_us_about_the_most_expensive_stones_,
                )
            )
            // The flag is written after the setup steps. If a step above throws, false is never
            // stored and the block runs again on the next entry.
            vm.shPreferences.mPrefs.edit().putBoolean("is_first_run", false).apply()
        }
    }

    // On first composition the key is false, so loadData runs. Setting the key to true restarts
    // this effect, and the guard makes that second run do nothing.
    LaunchedEffect(isUpdateLoaded) {
        if (!isUpdateLoaded) {
            vm.loadData()
            isUpdateLoaded = true
        }
    }

    Column {
        // weight(1f) lets this Box take the Column's remaining height. The grid and the toolbar
        // both sit inside it.
        Box(
            modifier = Modifier
                .weight(1f)
        ) {
            val horPadding = 12.dp
            val horPaddingModifier = Modifier.padding(horizontal = horPadding)
            // Used by tag cells. Even indexes get start padding and odd indexes get end padding,
            // so the outer edges get 12dp while the 8dp spacedBy gap separates the two columns.
            val leftItemPadding = Modifier.padding(start = horPadding)
            val rightItemPadding = Modifier.padding(end = horPadding)

            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                contentPadding = PaddingValues(top = toolbarPadding + toolbarHeight, bottom = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {

                // The promo row is added only while isPremium is false. It disappears as soon as
                // that flow emits true.
                if (!isPremium) {
                    item(span = fullWithSpanProvider) {
                        with(PremiumPromoItem(horPaddingModifier, onPremiumClick)) { Content() }
                    }
                }

                // Uses the shared padding constant rather than horPadding, so this row's side
                // margins can differ from the other rows.
                item(span = fullWithSpanProvider) {
                    Row(
                        modifier = Modifier.padding(horizontal = padding),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        ActionItem(
                            modifier = Modifier.weight(1f),
                            textRes = R.string.recognition,
                            iconRes = R.drawable.ic_recognition,
                            onClick = onRecognitionClick
                        )
                        ActionItem(
                            modifier = Modifier.weight(1f),
                            textRes = R.string.chat,
                            iconRes = R.drawable.ic_chat,
                            onClick = onChatClick
                        )
                        // The click event is logged before the callback runs, so the log is sent
                        // even if the callback leaves the screen.
                        ActionItem(
                            modifier = Modifier.weight(1f),
                            textRes = R.string.detection,
                            iconRes = R.drawable.ic_detection,
                            onClick = {
                                mainActivity?.log("click_detection")
                                onDetectionClick()
                            }
                        )
                    }
                }

                // Data is star-projected, so its payload is type-checked below. A payload that is
                // not HomeScreenData adds nothing after the action row.
                when (uiState) {
                    Loading -> {
                        item(span = fullWithSpanProvider) {
                            loadingItemContent()
                        }
                    }

                    is Data<*> -> {
                        // uiState is a delegated property and cannot be smart-cast, so it is cast
                        // again here.
                        val stateData = (uiState as Data<*>).data
                        if (stateData is HomeScreenData) {
                            item(span = fullWithSpanProvider) {
                                homeHeader(
                                    data = stateData,
                                    modifier = horPaddingModifier
                                )
                            }

                            item(span = fullWithSpanProvider) {
                                SubTitle(modifier = horPaddingModifier, textRes = R.string.tags)
                            }

                            // Every tag follows a full-span item, so index 0 always lands in the
                            // left column and the index parity matches the column. For example,
                            // index 3 is on the right and gets end padding.
                            itemsIndexed(items = stateData.tags) { index, tag ->
                                RockTagItem(
                                    modifier = if (index % 2 == 0) leftItemPadding else rightItemPadding,
                                    category = tag,
                                    onClick = onTagClick
                                )
                            }

                            // The whole articles section, title included, is skipped when the list
                            // is empty. The tags title above is shown even when there are no tags.
                            if (stateData.articles.isNotEmpty()) {
                                item(span = fullWithSpanProvider) {
                                    SubTitle(modifier = horPaddingModifier, textRes = R.string.articles)
                                }

                                // The carousel scrolls horizontally inside a vertical grid.
                                // Because the two scroll directions differ, no fixed height is
                                // needed here.
                                item(span = fullWithSpanProvider) {
                                    LazyRow(
                                        contentPadding = PaddingValues(horizontal = horPadding),
                                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                                    ) {
                                        items(stateData.articles) { article ->
                                            ArticleItem(
                                                article = article,
                                                onClick = onArticleClick
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The view model is passed down as well, so the error row can act on it
                    // directly.
                    Error -> {
                        item(span = fullWithSpanProvider) {
                            errorItem(
                                modifier = horPaddingModifier,
                                vm = vm
                            )
                        }
                    }
                }

            }

            // Declared after the grid, so it is drawn above the grid. Its height includes the
            // status bar, so its background reaches the top edge of the screen.
            SearchSettingsToolbar(
                modifier = Modifier
                    .height(toolbarHeight)
                    .align(Alignment.TopCenter),
                onSearchClick,
                onSettingsClick
            )
        }
    }
}

/**
 * Clipping comes before the background and clickable, so the fill and the ripple follow the
 * rounded corners. The vertical padding is applied last, so it lies inside the touch area. The
 * caller supplies the width through the weight modifier.
 */
@Composable
internal fun ActionItem(
    modifier: Modifier = Modifier,
    textRes: Int,
    iconRes: Int,
    onClick: () -> Unit,
) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.primary)
            .clickable(onClick = onClick)
            .padding(vertical = padding),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.size(30.dp)
        )
        Text(
            text = stringResource(id = textRes),
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight(500),
            textAlign = TextAlign.Center
        )
    }
}

/**
 * A fixed 260 by 228dp card. The image takes 156dp, which leaves 72dp for up to two lines of title
 * that are ellipsized past that. A tap passes article.id to onClick.
 */
@Composable
internal fun ArticleItem(
    modifier: Modifier = Modifier,
    article: ArticleDto,
    onClick: (Long) -> Unit,
) {
    val width = 260.dp
    Column(
        modifier = modifier
            .size(width, 228.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White)
            .clickable { onClick(article.id) }
    ) {
        // Crop fills the 260 by 156dp box whatever the image's aspect ratio. The AccentLight
        // background shows behind the image until it loads.
        SubcomposeAsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(article.thumbnail)
                .crossfade(true)
                .build(),
            contentDescription = article.title,
            modifier = Modifier
                .size(width, 156.dp)
                .background(AccentLight),
            loading = subcomposeLoading,
            contentScale = ContentScale.Crop
        )
        Text(
            text = article.title,
            modifier = Modifier.padding(horizontal = padding, vertical = 10.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight(500),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
    }
}

/**
 * The card and its button both call the same onClick, so a tap anywhere on the promo has the same
 * effect. The caller's modifier is applied before clipping, so outer padding stays outside the
 * rounded shape.
 */
@Composable
internal fun PremiumPromo(
    modifier: Modifier,
    onClick: () -> Unit,
) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(AccentLight)
            .clickable(onClick = onClick)
    ) {
        // Drawn first and aligned to the end, so the text column below is painted over the image
        // where they overlap.
        Image(
            painter = painterResource(id = R.drawable.img_premium_promo),
            contentDescription = null,
            modifier = Modifier.align(Alignment.CenterEnd)
        )
        Column(modifier = Modifier.padding(padding)) {
            Text(
                text = stringResource(id = R.string.unlock_all_features),
                color = midnightBlack,
                fontSize = 18.sp,
                fontWeight = FontWeight(600)
            )
            Text(
                text = stringResource(id = R.string.premium_feed_unclock_description),
                modifier = Modifier.padding(top = 5.dp),
                color = NeutralLight,
                fontSize = 16.sp,
                fontWeight = FontWeight(400),
                maxLines = 2
            )
            Button(
                onClick = onClick,
                modifier = Modifier
                    .padding(top = 15.dp)
                    .widthIn(min = 160.dp),
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(containerColor = Color.White),
                contentPadding = PaddingValues(10.dp)
            ) {
                Text(
                    text = stringResource(id = R.string.try_premium),
                    color = Color.Black
                )
            }
        }
    }
}

/**
 * The tinted card starts 22dp below the top, so the category image at the top of the Column sticks
 * out above the card's upper edge. Only the card carries the click, which sends category.id.
 */
@Composable
internal fun RockTagItem(
    modifier: Modifier,
    category: StoneCategory,
    onClick: (Long) -> Unit,
) {
    Box(modifier = modifier) {
        val shape = RoundedCornerShape(12.dp)
        // The same shape is given to clip and to background, so both the fill and the ripple keep
        // the rounded corners.
        Box(
            modifier = Modifier
                .padding(top = 22.dp)
                .fillMaxWidth()
                .height(176.dp)
                .clip(shape)
                .background(Color(category.imageTintLight), shape)
                .clickable { onClick(category.id) }
        )
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Image(
                painter = painterResource(id = category.image),
                contentDescription = null
            )
            Text(
                text = category.name,
                modifier = Modifier.padding(horizontal = 4.dp),
                fontSize = 16.sp,
                fontWeight = FontWeight(500),
                textAlign = TextAlign.Center
            )
            // The price line uses the darker tint of the same category, so it matches the lighter
            // card colour behind it.
            Text(
                text = category.upToCost,
                modifier = Modifier.padding(2.dp),
                color = Color(category.imageTintDark),
                fontSize = 16.sp,
                fontWeight = FontWeight(400),
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * The caller's modifier comes first and this vertical padding is added after it. For example, with
 * horPaddingModifier the result is 12dp at the sides, paddingBig on top and 10dp below.
 */
@Composable
internal fun SubTitle(
    modifier: Modifier,
    textRes: Int,
) {
    Text(
        text = stringResource(id = textRes),
        modifier = modifier.padding(top = paddingBig, bottom = 10.dp),
        fontSize = 18.sp,
        fontWeight = FontWeight(600),
        textAlign = TextAlign.Start
    )
}
