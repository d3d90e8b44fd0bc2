/*
 * Shows zodiac signs as swipeable horizontal pages, each listing the stones tied to that sign as
 * expandable cards. ZodiacPager owns the pager state and gives every page its
 * ZodiacDetailsResponse plus next and previous callbacks that animate the pager one page over.
 * ZodiacPage lays out a header from PlanetItem and then one StoneCard per stone in a scrolling
 * list. PlanetItem's arrow buttons call those callbacks. Each StoneCard keeps its own collapsed
 * flag and offers the button that passes the stone id up through onStoneClick only while expanded.
 */
package com.velmevik.stonestwo.presentation.search

import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.add
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmevik.stonestwo.data.remote.pojo.ZodiacDetailsResponse
import com.velmevik.stonestwo.data.remote.pojo.ZodiacStoneDto
import com.velmevik.stonestwo.presentation.ui.components.ActionButton
import com.velmevik.stonestwo.presentation.ui.components.StoneCircledImage
import com.velmevik.stonestwo.presentation.ui.padding
import com.velmevik.stonestwo.presentation.ui.paddingSmall
import com.velmevik.stonestwo.presentation.ui.theme.DividerLight
import com.velmevik.stonestwo.presentation.ui.theme.NeutralLight
import com.stonecheck.R
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Round 32 dp tappable button holding a single icon. The icon has no content description, so the
 * button carries no spoken label of its own.
 */
@Composable
fun SwipeButton(onClick: () -> Unit, imageVector: ImageVector) {
    Box(
        modifier = Modifier
            .size(32.dp)
            .clip(CircleShape)
            .background(DividerLight)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.TopStart,
    ) {
        // The explicit Center alignment overrides the Box's TopStart content alignment, so the
        // icon sits in the middle of the circle.
        Icon(
            imageVector = imageVector,
            modifier = Modifier.align(Alignment.Center),
            contentDescription = null,
        )
    }
}

/**
 * Renders one sign's page as a single lazy list. The PlanetItem header comes first, followed by
 * the stones in the order the response lists them.
 */
@Composable
fun ZodiacPage(
    zodiac: ZodiacDetailsResponse,
    onNextClick: () -> Unit,
    onPrevClick: () -> Unit,
    onStoneClick: (Int) -> Unit,
) {

    // The bottom content padding adds paddingSmall to the navigation bar inset, so the last card
    // can scroll clear of the system navigation bar instead of ending beneath it.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 12.dp, end = 12.dp, top = 6.dp),
        contentPadding = WindowInsets(bottom = paddingSmall)
            .add(WindowInsets.navigationBars)
            .asPaddingValues(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        item {
            PlanetItem(
                response = zodiac,
                onPrevClick = onPrevClick,
                onNextClick = onNextClick,
            )
        }
        // Adds one card per entry in stones. An empty stones list leaves a page with only the
        // header.
        items(zodiac.stones) { zodiacStone ->
            StoneCard(
                dto = zodiacStone,
                onStoneClick = onStoneClick,
            )
        }
    }
}

/**
 * Pages through the given signs and wires each page's arrow buttons to scroll the shared
 * pagerState. Stone clicks are passed straight through to onStoneClick.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ZodiacPager(
    modifier: Modifier = Modifier,
    zodiacs: List<ZodiacDetailsResponse>,
    onStoneClick: (Int) -> Unit,
) {
    // The page count is supplied as a lambda, so a recomposition with a different zodiacs list
    // changes the number of pages.
    val pagerState = rememberPagerState(pageCount = { zodiacs.size })
    // For an empty list, lastIndex is -1, the pager has no pages, and the page content below never
    // runs.
    val lastPage = zodiacs.lastIndex

    HorizontalPager(
        state = pagerState,
        modifier = modifier,
    ) { index ->
        val canSwipeForward = index < lastPage
        // With three signs, lastPage is 2. Page 0 can only move forward, page 2 only back, and
        // page 1 both ways. Taps past either end do nothing rather than wrapping around.
        val canSwipeBackward = index > 0
        // animateScrollToPage is a suspend function, so the click handlers need a
        // composition-bound scope to launch it from.
        val scope = rememberCoroutineScope()
        ZodiacPage(
            zodiac = zodiacs[index],
            onNextClick = {
                if (canSwipeForward) {
                    scope.launch {
                        // Moves to the neighbouring page with a 500 ms tween. A tap while an
                        // earlier animation is still running launches another scroll.
                        pagerState.animateScrollToPage(
                            index + 1,
                            animationSpec = tween(500)
                        )
                    }
                }
            },
            onPrevClick = {
                if (canSwipeBackward) {
                    scope.launch {
                        pagerState.animateScrollToPage(
                            index - 1,
                            animationSpec = tween(500)
                        )
                    }
                }
            },
            onStoneClick = onStoneClick
        )
    }
}


/**
 * Header row with a left arrow, the sign's image and a right arrow, followed by the sign's name
 * and its date range.
 */
@Composable
private fun PlanetItem(
    response: ZodiacDetailsResponse,
    onPrevClick: () -> Unit,
    onNextClick: () -> Unit,
) {
    Column(
        modifier = Modifier.padding(bottom = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SwipeButton(
                onPrevClick,
                Icons.AutoMirrored.Filled.KeyboardArrowLeft
            )
            // A weight of 1 lets the image take whatever width remains between the two fixed 32 dp
            // buttons.
            Image(
                modifier = Modifier.weight(1f, fill = true),
                painter = painterResource(
                    id = when (response.id) {
                        // Ids 1 through 12 map to the twelve sign drawables in order from Aries to
                        // Pisces. Any other id falls back to the Aries image and logs an error
                        // through Timber, so the header still renders.
                        1L -> R.drawable.ic_zodiac_aries
                        2L -> R.drawable.ic_zodiac_taurus
                        3L -> R.drawable.ic_zodiac_gemini
                        4L -> R.drawable.ic_zodiac_cancer
                        5L -> R.drawable.ic_zodiac_leo
                        6L -> R.drawable.ic_zodiac_virgo
                        7L -> R.drawable.ic_zodiac_libra
                        8L -> R.drawable.ic_zodiac_scorpio
                        9L -> R.drawable.ic_zodiac_sagittarius
                        10L -> R.drawable.ic_zodiac_capricorn
                        11L -> R.drawable.ic_zodiac_aquarius
                        12L -> R.drawable.ic_zodiac_pisces
                        else -> R.drawable.ic_zodiac_aries.also {
                            Timber.e("Have no planet drawable for id = ${response.id}")
                        }
                    }
                ),
                contentDescription = null,
            )
            SwipeButton(
                onNextClick,
                Icons.AutoMirrored.Filled.KeyboardArrowRight
            )
        }
        Text(
            text = response.name,
            fontSize = 18.sp,
            fontWeight = FontWeight(600),
        )
        Text(
            text = response.dateRange,
            modifier = Modifier.padding(top = 5.dp),
            color = NeutralLight,
            fontSize = 16.sp,
            fontWeight = FontWeight(400),
        )
    }
}

/**
 * Bordered card for one stone that toggles between collapsed and expanded whenever it is tapped.
 * Only the expanded state shows the button that opens the stone.
 */
@Composable
private fun StoneCard(
    dto: ZodiacStoneDto,
    onStoneClick: (Int) -> Unit,
) {
    // rememberSaveable keeps the flag across configuration changes, and every card starts
    // collapsed.
    var isCollapsed by rememberSaveable { mutableStateOf(true) }
    val shape = RoundedCornerShape(12.dp)

    // When collapsed, the card has a fixed 247 dp height that cuts the description short. When
    // expanded, the card's height follows its content at maximum intrinsic size. The extra 34 dp
    // of bottom padding in the expanded state leaves room below the action button.
    Column(
        modifier = Modifier
            .clip(shape)
            .fillMaxWidth()
            .then(
                if (isCollapsed) {
                    Modifier.height(247.dp)
                } else {
                    Modifier.height(IntrinsicSize.Max)
                }
            )
            .border(1.dp, MaterialTheme.colorScheme.primary, shape)
            .clickable { isCollapsed = !isCollapsed }
            .then(
                if (isCollapsed) Modifier.padding(12.dp) else {
                    Modifier.padding(
                        start = 12.dp,
                        end = 12.dp,
                        top = 12.dp,
                        bottom = 34.dp
                    )
                }
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = dto.stone.name,
                fontSize = 16.sp,
                fontWeight = FontWeight(500),
            )
            // The drop-down arrow points down while collapsed and is rotated 180 degrees while
            // expanded.
            Icon(
                modifier = if (isCollapsed) Modifier else Modifier.rotate(180f),
                imageVector = Icons.Filled.ArrowDropDown,
                tint = NeutralLight,
                contentDescription = null,
            )
        }
        // The per-carat price takes precedence. Only when it is null does the card fall back to
        // the per-pound price and the pound unit string, even if that price is null too.
        val (price, unit) = when {
            dto.stone.pricePerCarat != null ->
                dto.stone.pricePerCarat to stringResource(R.string.ct_unit)

            else ->
                dto.stone.pricePerPound to stringResource(R.string.pound_unit)
        }
        // For a pricePerCarat of 120, this reads "(120 / " followed by the carat unit string and
        // ")". A null price is still laid out but drawn fully transparent, so every card keeps the
        // same vertical spacing.
        Text(
            text = "($price / $unit)",
            modifier = Modifier
                .padding(top = 6.dp)
                .alpha(
                    if (price == null) 0f
                    else 1f
                ),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 16.sp,
            fontWeight = FontWeight(400),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // Spreads the photo thumbnails evenly across the card's width using SpaceAround.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = padding),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.Top,
        ) {
            // At most the first five photos are shown, and any beyond that are dropped. A stone
            // with no photos leaves an empty row.
            for (photo in dto.stone.photos.take(5)) {
                StoneCircledImage(
                    image = photo.image,
                )
            }
        }
        // The weight makes the description fill whatever height is left in the fixed-height
        // collapsed card, and text that does not fit is ellipsized.
        Text(
            text = dto.description,
            modifier = Modifier
                .padding(top = 10.dp)
                .weight(1f, true)
                .fillMaxWidth(),
            color = NeutralLight,
            fontSize = 16.sp,
            fontWeight = FontWeight(400),
            overflow = TextOverflow.Ellipsis,
        )
        if (!isCollapsed) {
            // Appears only when the card is expanded and reports the stone's id through
            // onStoneClick.
            ActionButton(
                textResId = R.string.open_stone_card_action,
                modifier = Modifier.padding(
                    top = 21.dp,
                    start = 18.dp,
                    end = 18.dp,
                ),
                onClick = { onStoneClick(dto.stone.id) },
            )
        }
    }
}
