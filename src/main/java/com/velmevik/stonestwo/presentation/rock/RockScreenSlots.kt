package com.velmevik.stonestwo.presentation.rock

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope
import com.velmevik.stonestwo.presentation.ui.components.dataLoading.Loading
import com.stonecheck.R

object ComposableSingletonsRockScreen {

    /**
     * Loading placeholder for the async image; lambda-11 holds the same content.
     */
    @Suppress("ObjectPropertyName")
    val `lambda-1`: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
        Loading()
    }

    /**
     * Takes the modifier from its caller, so the caller decides the section title's layout.
     */
    @Suppress("ObjectPropertyName")
    val `lambda-2`: @Composable ColumnScope.(Modifier) -> Unit = { modifier ->
        SectionTitle(modifier, R.string.rock_marks)
    }

    /**
     * A null contentDescription leaves the icon unannounced; lambda-4 does the same for the trash
     * icon.
     */
    @Suppress("ObjectPropertyName")
    val `lambda-3`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null,
            tint = Color.White
        )
    }

    @Suppress("ObjectPropertyName")
    val `lambda-4`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_trash),
            contentDescription = null,
            tint = Color.White
        )
    }

    /**
     * lambda-5 to lambda-7 repeat as lambda-8 to lambda-10; editing one set leaves the other
     * unchanged.
     */
    @Suppress("ObjectPropertyName")
    val `lambda-5`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.retry_action))
    }

    /**
     * Cancel uses the platform string rather than an app resource, unlike the retry label.
     */
    @Suppress("ObjectPropertyName")
    val `lambda-6`: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = android.R.string.cancel))
    }

    @Suppress("ObjectPropertyName")
    val `lambda-7`: @Composable () -> Unit = {
        Text(stringResource(R.string.network_connection_was_lost))
    }

    @Suppress("ObjectPropertyName")
    val `lambda-8`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.retry_action))
    }

    @Suppress("ObjectPropertyName")
    val `lambda-9`: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = android.R.string.cancel))
    }

    @Suppress("ObjectPropertyName")
    val `lambda-10`: @Composable () -> Unit = {
        Text(stringResource(R.string.network_connection_was_lost))
    }

    @Suppress("ObjectPropertyName")
    val `lambda-11`: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
        Loading()
    }
}
