/*
 * Renders the stone search screen: a gradient header with a back app bar and a single-line search
 * field, a horizontal row of tag chips shown only while the query is null or empty, and a results
 * area below them. Everything it shows comes from three view-model flows (query, selected tag id
 * and tags). Typing goes to searchRocks and tapping a chip goes to onTagSelect. The selected tag
 * id then decides whether a zodiac pager or a rock grid fills the rest of the screen. Analytics
 * events are sent through the host activity when it is a MainActivity.
 */
package com.velmevik.stonestwo.presentation.search

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.add
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.androidx.compose.koinViewModel
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.data.remote.pojo.RockTagDto
import com.velmevik.stonestwo.data.remote.pojo.StoneShortDto
import com.velmevik.stonestwo.data.remote.pojo.ZodiacDetailsResponse
import com.velmevik.stonestwo.presentation.ui.components.BackTitledAppBar
import com.velmevik.stonestwo.presentation.ui.theme.DividerLight
import com.velmevik.stonestwo.presentation.ui.theme.TopGradientColor
import com.velmevik.stonestwo.utils.ContentLoadingUI
import com.stonecheck.R

/**
 * onStoneClick is passed unchanged to both the zodiac pager and the rock grid, so a stone id from
 * either view goes to the same callback.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchScreen(
    viewModel: SearchViewModel = koinViewModel(),
    onBackPressed: () -> Unit,
    onStoneClick: (stoneId: Int) -> Unit
){
    // The query is nullable. Null and empty are treated alike for the leading icon and the chip
    // row, but only null triggers the focus clearing below.
    val searchQuery by viewModel.searchQuery.collectAsStateWithLifecycle()
    val selectedTagId by viewModel.selectedTagId.collectAsStateWithLifecycle()
    val tags by viewModel.stoneTags.collectAsStateWithLifecycle()

    val context = LocalContext.current
    // If the host is not a MainActivity, the cast yields null and every log call in this screen is
    // skipped.
    val activity = context as? MainActivity

    // The Unit key makes the view event fire once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit){
        activity?.log("stone_search_screen_view")
    }

    Column {
        Column(
            modifier = Modifier
                .background(
                    Brush.verticalGradient(
                        listOf(
                            TopGradientColor,
                            MaterialTheme.colorScheme.background
                        )
                    )
                )
        ) {
            BackTitledAppBar(R.string.searching_title, onBackPressed)

            val focusManager = LocalFocusManager.current

            // This reruns on every query change. Only a null query clears focus, so the empty
            // string sent by the clear button leaves the keyboard open.
            LaunchedEffect(searchQuery) {
                if (searchQuery == null){
                    focusManager.clearFocus()
                }
            }

            // A null query is displayed as an empty field.
            OutlinedTextField(
                value = searchQuery ?: "",
                onValueChange = {
                    viewModel.searchRocks(it)
                },
                modifier = Modifier
                    .padding(start = 12.dp, end = 12.dp, bottom = 20.dp)
                    .fillMaxWidth(),
                label = { Text(text = stringResource(R.string.searching_title)) },
                keyboardOptions = KeyboardOptions.Default.copy(
                    imeAction = ImeAction.Search
                ),
                keyboardActions = KeyboardActions(onSearch = { focusManager.clearFocus() }),
                singleLine = true,
                maxLines = 1,
                leadingIcon = {
                    if (searchQuery.isNullOrEmpty()) {
                        Icon(imageVector = Icons.Filled.Search, contentDescription = null)
                    } else {
                        // Clearing sends an empty string rather than null, so the chip row
                        // reappears while the field keeps focus.
                        IconButton(onClick = { viewModel.searchRocks("") }) {
                            Icon(imageVector = Icons.Filled.Clear, contentDescription = null)
                        }
                    }
                }
            )
        }
        // Tags are offered only while there is no typed text. Once the user types, the row is
        // removed even if a tag is still selected.
        if (searchQuery.isNullOrEmpty()){
            LazyRow(
                contentPadding = PaddingValues(horizontal = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                items(tags) {
                    // A chip counts as selected when its id equals selectedTagId, so a null
                    // selection highlights no chip.
                    Chip(it, it.id == selectedTagId) { tag ->
                        activity?.log("stone_search_selected_category")
                        viewModel.onTagSelect(tag)
                    }
                }
            }
        }
        // Side and bottom padding of 12dp is added to the navigation bar inset. For example, a
        // 48dp navigation bar gives 60dp of bottom padding. Only the rock grid uses this padding.
        val contentPadding = WindowInsets(left = 12.dp, right = 12.dp, bottom = 12.dp)
            .add(WindowInsets.navigationBars).asPaddingValues()
        // Only TAG_ZODIAC_STONES_ID switches to the zodiac view. Any other id, including null,
        // shows the rock search results.
        when(selectedTagId){
            SearchViewModel.TAG_ZODIAC_STONES_ID -> {
                // Both branches retry through loadCurrentStones on error, whichever state flow
                // failed.
                ContentLoadingUI<List<ZodiacDetailsResponse>>(stateFlow = viewModel.zodiacState, onErrorClick = viewModel::loadCurrentStones) {
                    ZodiacPager(
                        modifier = Modifier.fillMaxWidth().weight(1f),
                        zodiacs = it,
                        onStoneClick = onStoneClick
                    )
                }

            }
            else -> {
                ContentLoadingUI<List<StoneShortDto>>(stateFlow = viewModel.rockSearchResultState, onErrorClick = viewModel::loadCurrentStones) {
                    RocksSearchGrid(
                        modifier = Modifier.padding(
                        top = 10.dp,
                    ),
                        contentPadding = contentPadding,
                        rocks = it,
                        onRockClick = onStoneClick,
                    )
                }
            }
        }
    }
}

/**
 * A tag pill that turns black with white text when selected and light with black text otherwise.
 * It calls onToggle only when tapped while unselected.
 */
@Composable
private fun Chip(
    rockTag: RockTagDto,
    isSelected: Boolean,
    onToggle: (RockTagDto) -> Unit
){
    // Clip comes before background and clickable so the fill and the touch ripple follow the
    // rounded corners. The padding comes last, so the whole padded pill is tappable.
    Text(
        text = rockTag.name,
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(if (isSelected) Color.Black else DividerLight)
            .clickable {
                // Selecting the already selected tag does nothing
                if (!isSelected) {
                    onToggle(rockTag)
                }
            }
            .padding(
                vertical = 6.dp,
                horizontal = 22.dp,
            ),
        color = if (isSelected) Color.White else Color.Black,
        style = MaterialTheme.typography.labelLarge,
        textAlign = TextAlign.Center
    )
}
