/*
 * Holds three composable lambdas as top-level values for the chat screen: a centered gnome picture
 * for a list item, the message label read from string resources, and the clear icon. Each one
 * loads its painter or string from app resources when it is composed, and the gnome lambda has a
 * LazyItemScope receiver, so it can be called only from within a lazy list's item content.
 */
package com.velmevik.stonestwo.presentation.chat

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.stonecheck.R

// Defines how the gnome item is displayed in the list
val chatGnomeItem: @Composable LazyItemScope.() -> Unit = {
    Box(
        modifier = Modifier
            .height(IntrinsicSize.Min)
            .fillMaxWidth(),
    ) {
        // The image is fixed at 116 by 100 dp and centered in a full-width box, and its null
        // content description keeps it out of accessibility announcements.
        Image(
            painter = painterResource(R.drawable.img_gnome),
            contentDescription = null,
            modifier = Modifier
                .size(
                    width = 116.dp,
                    height = 100.dp,
                )
                .align(Alignment.Center)
        )
    }
}

// Defines the message label text
val chatMessageText: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.message)
    )
}

// Defines the icon for the clear action
val chatClearIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_clear),
        contentDescription = "clear"
    )
}
