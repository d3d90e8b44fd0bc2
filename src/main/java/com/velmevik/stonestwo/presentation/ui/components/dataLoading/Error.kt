/*
 * Shows a centered loading-error placeholder: a cloud-off icon above an error message, both in the
 * theme's error color, stacked in a column that acts as one tap target calling onClick. The outer
 * box centers that column and, by default, fills its parent; fillMaxSize is chained after the
 * caller's modifier.
 */
package com.velmevik.stonestwo.presentation.ui.components.dataLoading

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ripple
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.stonecheck.R

@Composable
fun Error(
    modifier: Modifier = Modifier,
    fillMaxSize: Boolean = true,
    contentModifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // When fillMaxSize is false, then(Modifier) leaves the caller's modifier unchanged, so the box
    // only wraps the column.
    Box(
        modifier = modifier.then(if (fillMaxSize) Modifier.fillMaxSize() else Modifier),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = contentModifier
                .padding(32.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = false),
                    onClick = onClick
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_outline_cloud_off_24),
                contentDescription = null,
                modifier = Modifier.padding(8.dp),
                tint = MaterialTheme.colorScheme.error
            )
            Text(
                text = stringResource(id = R.string.error_loading),
                color = MaterialTheme.colorScheme.error,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.labelMedium
            )
        }
    }
}
