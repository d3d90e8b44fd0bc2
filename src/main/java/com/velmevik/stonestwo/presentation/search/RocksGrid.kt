/*
 * Shows search results as rock cards. RocksSearchGrid chooses between an empty-results message and
 * RocksGrid. RocksGrid lays out the cards three per row and formats each card's price label before
 * handing it to RockItem. A tap flows from RockItem through onStoneClick back to whatever the
 * caller passed as onRockClick.
 */
package com.velmevik.stonestwo.presentation.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmevik.stonestwo.data.remote.pojo.StoneShortDto
import com.velmevik.stonestwo.presentation.ui.components.RockItem
import com.velmevik.stonestwo.presentation.ui.paddingHuge
import com.stonecheck.R

/**
 * Fixed three-column grid with 8dp gaps both ways; onStoneClick is handed to every RockItem.
 */
@Composable
fun RocksGrid(
    modifier: Modifier,
    contentPadding: PaddingValues,
    rocks: List<StoneShortDto>,
    onStoneClick: (Int) -> Unit
) {
    // Fixed(3) splits the available width into three equal columns on any screen size.
    // contentPadding is applied inside the scrolling area, so it scrolls with the items.
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = modifier,
        contentPadding = contentPadding,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Only the unit string of the chosen price is resolved, because each stringResource call
        // sits inside its own branch.
        items(rocks) { rock ->
            // Price per carat is preferred; fall back to price per pound
            val price = rock.pricePerCarat?.let { Pair(it, stringResource(R.string.ct_unit)) }
                ?: Pair(rock.pricePerPound, stringResource(R.string.pound_unit))
            // With pricePerCarat 12.5 this yields "12.5 / " followed by the carat unit string.
            val priceString = "${price.first} / ${price.second}"

            // RockItem receives the rock's id along with the shared onStoneClick, so a tap reports
            // that rock's id to the caller.
            RockItem(
                id = rock.id,
                name = rock.name,
                image = rock.image,
                priceText = priceString,
                onStoneClick = onStoneClick
            )
        }
    }
}

/**
 * Shows an empty-state message instead of the grid when rocks is empty.
 */
@Composable
fun ColumnScope.RocksSearchGrid(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(),
    rocks: List<StoneShortDto>,
    onRockClick: (Int) -> Unit
) {
    // An empty list composes only the message and takes the grid out of the composition, so the
    // next non-empty result builds the grid anew.
    if (rocks.isEmpty()) {
        // align comes from the ColumnScope receiver and centres the message horizontally.
        Text(
            text = stringResource(R.string.no_stones_founded),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(paddingHuge),
            fontSize = 16.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center,
        )
    } else {
        // modifier and contentPadding reach only the grid; the empty message ignores them.
        RocksGrid(modifier, contentPadding, rocks, onRockClick)
    }
}
