package com.velmevik.stonestwo.presentation.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope
import com.velmevik.stonestwo.presentation.ui.components.dataLoading.Loading
import com.velmevik.stonestwo.presentation.ui.paddingSmall
import com.velmevik.stonestwo.presentation.ui.theme.midnightBlack
import com.stonecheck.R

// Grid item shown while home data is loading
val loadingItemContent: @Composable (LazyGridItemScope.() -> Unit) = {
    Loading(Modifier.height(150.dp))
}

// Content of the "more" button: icon followed by the label
val moreButtonContent: @Composable (RowScope.() -> Unit) = {
    Image(
        painter = painterResource(id = R.drawable.local_fire_department),
        contentDescription = null
    )
    Text(
        text = stringResource(R.string.more_action),
        modifier = Modifier.padding(start = paddingSmall),
        color = midnightBlack,
        fontSize = 16.sp,
        fontWeight = FontWeight(600),
        textAlign = TextAlign.Center
    )
}

// Placeholder shown while an async image is loading
val subcomposeLoading: @Composable (SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit) = {
    Loading()
}
