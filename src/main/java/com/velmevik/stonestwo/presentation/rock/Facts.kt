/*
 * Renders a short list of labelled rock facts: Facts stacks three Fact rows with a light divider
 * between each pair. Each Fact puts a localized label from a string resource and a caller-supplied
 * value on one line.
 */
package com.velmevik.stonestwo.presentation.rock

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmevik.stonestwo.presentation.ui.padding
import com.velmevik.stonestwo.presentation.ui.paddingSmall
import com.velmevik.stonestwo.presentation.ui.theme.DividerLight
import com.velmevik.stonestwo.presentation.ui.theme.NeutralLight
import com.velmevik.stonestwo.presentation.ui.theme.midnightBlack
import com.stonecheck.R

/**
 * The label is fixed at 100 dp wide, so stacked rows start their values at the same horizontal
 * offset whatever the label length. A longer label wraps within that width.
 */
@Composable
fun Fact(modifier: Modifier = Modifier, @StringRes nameResId: Int, value: String) {
    Row(
        modifier = modifier
            .padding(horizontal = 4.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(
            text = stringResource(nameResId),
            modifier = Modifier.width(100.dp),
            color = NeutralLight,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
        )
        Text(
            text = value,
            modifier = modifier.padding(start = padding),
            color = midnightBlack,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

@Composable
fun Facts(
    modifier: Modifier = Modifier,
    chemicalFormula: String,
    hardness: String,
    colors: String
) {
    // paddingSmall surrounds the whole column, while each row adds its own 4 dp horizontal and 10
    // dp vertical padding.
    Column(
        modifier = modifier.padding(paddingSmall),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Rows appear in this fixed order: formula, hardness, colors. Values are shown verbatim,
        // so an empty string leaves only the label visible.
        Fact(nameResId = R.string.formula, value = chemicalFormula)
        HorizontalDivider(color = DividerLight)
        Fact(nameResId = R.string.hardness, value = hardness)
        HorizontalDivider(color = DividerLight)
        Fact(nameResId = R.string.colors, value = colors)
    }
}
