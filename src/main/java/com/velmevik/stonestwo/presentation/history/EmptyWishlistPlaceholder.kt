/*
 * Draws the empty-wishlist state straight into the caller's column, because it is an extension on
 * ColumnScope. It emits a dashed-border box with a title and a description, then a button that
 * calls onCatalogClick. The weighted spacers share the parent column's leftover height.
 */
package com.velmevik.stonestwo.presentation.history

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmevik.stonestwo.presentation.ui.components.ActionButton
import com.velmevik.stonestwo.presentation.ui.padding
import com.velmevik.stonestwo.presentation.ui.theme.NeutralLight
import com.velmevik.stonestwo.utils.dashedBorder
import com.stonecheck.R

@Composable
fun ColumnScope.EmptyWishlistPlaceholder(modifier: Modifier = Modifier, onCatalogClick: () -> Unit) {
    // The caller's modifier applies to this box only, not to the button. The border comes before
    // the padding, so the padding sits inside the dashed outline.
    Column(
        modifier = modifier
            .dashedBorder(
                strokeWidth = 1.dp,
                color = Color.Black,
                cornerRadiusDp = 12.dp
            )
            .padding(horizontal = 12.dp, vertical = padding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.empty_wishlist_title),
            fontSize = 16.sp,
            fontWeight = FontWeight(500),
            textAlign = TextAlign.Center,
        )

        // Shown in the lighter neutral color, 10dp below the title.
        Text(
            text = stringResource(R.string.empty_wishlist_description),
            modifier = Modifier.padding(top = 10.dp),
            color = NeutralLight,
            fontSize = 16.sp,
            fontWeight = FontWeight(400),
            textAlign = TextAlign.Center,
        )
    }

    // The spacers and the button belong to the enclosing column, centering the button below the box
    Spacer(modifier = Modifier.weight(1f))

    // Gets no weight, so it keeps its own height between the two spacers.
    ActionButton(
        modifier = Modifier
            .padding(horizontal = 18.dp),
        textResId = R.string.open_catalog_action,
        onClick = { onCatalogClick() })

    // Both spacers have the same weight, so 200dp of spare height gives 100dp above the button and
    // 100dp below it.
    Spacer(modifier = Modifier.weight(1f))
}
