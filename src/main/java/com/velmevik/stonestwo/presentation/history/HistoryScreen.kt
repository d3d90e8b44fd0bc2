/*
 * Shows the user's stone collection, wishlist and recognition history as three tabs, each backed
 * by its own view-model state flow and rendered through ContentLoadingUI. The view model also
 * supplies per-list counts for the tab titles and a premium flag that decides whether a banner is
 * shown. The saved tab index selects both the list to reload and the grid to draw. An effect loads
 * all three lists while isUpdated is false and afterwards reloads only the selected tab's list.
 * Navigation is handed back to the caller through the callback parameters.
 */
package com.velmevik.stonestwo.presentation.history

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SecondaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.data.remote.pojo.ClassificationHistoryResultDto
import com.velmevik.stonestwo.data.remote.pojo.CollectionItemDto
import com.velmevik.stonestwo.data.remote.pojo.WishListResult
import com.velmevik.stonestwo.presentation.search.RocksSearchGrid
import com.velmevik.stonestwo.presentation.ui.components.BackTopGradientScaffold
import com.velmevik.stonestwo.presentation.ui.components.PremiumBanner
import com.velmevik.stonestwo.presentation.ui.paddingSmall
import com.velmevik.stonestwo.utils.ContentLoadingUI
import com.stonecheck.R
import org.koin.androidx.compose.koinViewModel

/**
 * The opt-in is needed because SecondaryTabRow is an experimental Material 3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HistoryScreen(
    model: HistoryViewModel = koinViewModel(),
    onPremiumClick: () -> Unit,
    onRockClick: (Int) -> Unit,
    onCatalogClick: () -> Unit,
    onClassificationResultClick: (ClassificationHistoryResultDto) -> Unit,
    onRecognizeClick: () -> Unit
) {
    // Each flow is collected with lifecycle awareness, so collection pauses while the screen is
    // stopped. The three size values appear only in the tab titles.
    val isPremium by model.isPremium.collectAsStateWithLifecycle()
    val collectionsSize by model.collectionsSize.collectAsStateWithLifecycle()
    val historyListSize by model.historyListSize.collectAsStateWithLifecycle()
    val wishlistSize by model.wishlistSize.collectAsStateWithLifecycle()

    val context = LocalContext.current
    // A safe cast is used, so when the context is not a MainActivity every activity?.log call is
    // skipped rather than throwing.
    val activity = context as? MainActivity

    // Keyed on Unit, so the screen-view event is logged once each time this composable enters
    // composition, not on every recomposition.
    LaunchedEffect(Unit) {
        activity?.log("view_history_screen")
    }

    BackTopGradientScaffold {
        // The tab index survives configuration changes through rememberSaveable. isUpdated is held
        // only by remember, so it resets to false on recreation and the full three-list load runs
        // again.
        var selectedTabIndex by rememberSaveable { mutableIntStateOf(0) }
        var isUpdated by remember { mutableStateOf(false) }

        // The effect restarts whenever either key changes. While isUpdated is false it loads every
        // list so all three counts are filled. Otherwise it logs the category event and reloads
        // just the list for the current tab.
        LaunchedEffect(selectedTabIndex, isUpdated) {
            if (!isUpdated) {
                model.loadCollectionsList()
                model.loadHistoryList()
                model.loadWishList()
                isUpdated = true
            } else {
                activity?.log("stone_history_selected_category")
                // These indices must match the Tab order below and the content when block: 0 is
                // collection, 1 is wishlist, 2 is history. This order differs from the call order
                // in the first branch.
                when(selectedTabIndex) {
                    0 -> {
                        model.loadCollectionsList()
                    }
                    1 -> {
                        model.loadWishList()
                    }
                    2 -> {
                        model.loadHistoryList()
                    }
                }
            }
        }

        Column(
            modifier = Modifier
                .statusBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // A transparent container lets the scaffold's background show behind the tabs.
            SecondaryTabRow(
                selectedTabIndex = selectedTabIndex,
                modifier = Modifier
                    .padding(top = 20.dp),
                containerColor = Color.Transparent
            ) {
                Tab(
                    selected = selectedTabIndex == 0,
                    onClick = { selectedTabIndex = 0 },
                    text = {
                        TabTitle(stringResource(R.string.collection_title) + "\n($collectionsSize)")
                    }
                )
                Tab(
                    selected = selectedTabIndex == 1,
                    onClick = { selectedTabIndex = 1 },
                    text = {
                        TabTitle(stringResource(R.string.wishlist_title) + "\n($wishlistSize)")
                    }
                )
                Tab(
                    selected = selectedTabIndex == 2,
                    onClick = { selectedTabIndex = 2 },
                    text = {
                        TabTitle(stringResource(R.string.my_history_title) + "\n($historyListSize)")
                    }
                )
            }

            // weight(1f) gives this column all the height left after the tabs and the optional
            // banner, which keeps the banner pinned at the bottom.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 12.dp, end = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                when(selectedTabIndex) {
                    0 -> {
                        // onErrorClick retries by reloading the same list that feeds this
                        // stateFlow.
                        ContentLoadingUI(
                            stateFlow = model.collectionsSF,
                            onErrorClick = { model.loadCollectionsList() }
                        ) { list: List<CollectionItemDto> ->
                            if (list.isNotEmpty()) {
                                // Each collection item is reduced to its stone so that the same
                                // RocksSearchGrid used elsewhere can render it.
                                val collectionsList = list.map { it.stone }
                                RocksSearchGrid(
                                    Modifier,
                                    PaddingValues(top = 10.dp),
                                    collectionsList,
                                    onRockClick
                                )
                            } else {
                                // align(Alignment.Start) overrides the parent column's
                                // CenterHorizontally for this placeholder only.
                                EmptyCollectionGridItem(
                                    modifier = Modifier
                                        .padding(vertical = 20.dp)
                                        .align(Alignment.Start),
                                    onClick = onRecognizeClick
                                )
                            }
                        }
                    }
                    1 -> {
                        ContentLoadingUI(
                            stateFlow = model.wishListState,
                            onErrorClick = { model.loadWishList() }
                        ) { list: List<WishListResult> ->
                            if (list.isNotEmpty()) {
                                // Wishlist entries are unwrapped to their stones in the same way
                                // as the collection tab, so taps go through the same onRockClick.
                                val wishlist = list.map { it.stone }
                                RocksSearchGrid(
                                    Modifier,
                                    PaddingValues(top = 10.dp),
                                    wishlist,
                                    onRockClick
                                )
                            } else {
                                EmptyWishlistPlaceholder(
                                    modifier = Modifier.padding(top = 20.dp),
                                    onCatalogClick = onCatalogClick
                                )
                            }
                        }
                    }
                    2 -> {
                        ContentLoadingUI(
                            stateFlow = model.historyListState,
                            onErrorClick = { model.loadHistoryList() }
                        ) { list: List<ClassificationHistoryResultDto> ->
                            if (list.isNotEmpty()) {
                                // Unlike the other tabs, history entries are passed whole, because
                                // the click callback needs the full
                                // ClassificationHistoryResultDto.
                                ClassificationGrid(
                                    responses = list,
                                    contentPadding = PaddingValues(top = 10.dp, bottom = 40.dp),
                                    onClick = onClassificationResultClick
                                )
                            } else {
                                EmptyClassificationGridItem(
                                    modifier = Modifier
                                        .padding(vertical = 20.dp)
                                        .align(Alignment.Start),
                                    onClick = onRecognizeClick
                                )
                            }
                        }
                    }
                }
            }

            // The banner and its spacer are composed only for non-premium users. When isPremium
            // becomes true they drop out on the next recomposition.
            if (!isPremium) {
                Spacer(Modifier.height(paddingSmall))
                PremiumBanner(
                    onClick = onPremiumClick
                )
            }
        }
    }
}

@Composable
private fun TabTitle(titleText: String) {
    // maxLines = 2 fits the title-plus-count format. A title that wraps on its own is cut with an
    // ellipsis, which can hide the count.
    Text(
        text = titleText,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2
    )
}
