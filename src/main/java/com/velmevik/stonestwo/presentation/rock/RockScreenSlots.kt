/*
 * Holds ready-made composable slot lambdas for the rock details screen: an image placeholder, a
 * section title, white icons and the texts of a connection-lost prompt. Each member is a val, so
 * every use shares the one lambda instance stored in the object. The receiver types (RowScope,
 * ColumnScope, SubcomposeAsyncImageScope) match the slot parameters the lambdas are passed into.
 */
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

/**
 * All members are vals rather than functions, so callers pass them by reference into slot
 * parameters instead of wrapping a call in a new lambda.
 */
object RockScreenSlots {

    /**
     * Loading placeholder for the async image; imageLoadingCopy holds the same content.
     */
    @Suppress("ObjectPropertyName")
    val imageLoading: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
        Loading()
    }

    /**
     * Takes the modifier from its caller, so the caller decides the section title's layout.
     */
    @Suppress("ObjectPropertyName")
    val marksTitle: @Composable ColumnScope.(Modifier) -> Unit = { modifier ->
        SectionTitle(modifier, R.string.rock_marks)
    }

    /**
     * A null contentDescription leaves the icon unannounced; trashIcon does the same for the trash
     * icon.
     */
    @Suppress("ObjectPropertyName")
    val backArrowIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null,
            tint = Color.White
        )
    }

    /**
     * Uses the app's ic_trash drawable through painterResource rather than a Material vector,
     * tinted white like the back arrow.
     */
    @Suppress("ObjectPropertyName")
    val trashIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_trash),
            contentDescription = null,
            tint = Color.White
        )
    }

    /**
     * retryLabel to connectionLostText repeat as retryLabelCopy to connectionLostTextCopy; editing
     * one set leaves the other unchanged.
     */
    @Suppress("ObjectPropertyName")
    val retryLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.retry_action))
    }

    /**
     * Cancel uses the platform string rather than an app resource, unlike the retry label.
     */
    @Suppress("ObjectPropertyName")
    val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = android.R.string.cancel))
    }

    /**
     * Has no RowScope receiver, unlike the retry and cancel labels, so it fits a slot that takes a
     * plain composable.
     */
    @Suppress("ObjectPropertyName")
    val connectionLostText: @Composable () -> Unit = {
        Text(stringResource(R.string.network_connection_was_lost))
    }

    @Suppress("ObjectPropertyName")
    val retryLabelCopy: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.retry_action))
    }

    @Suppress("ObjectPropertyName")
    val cancelLabelCopy: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = android.R.string.cancel))
    }

    @Suppress("ObjectPropertyName")
    val connectionLostTextCopy: @Composable () -> Unit = {
        Text(stringResource(R.string.network_connection_was_lost))
    }

    /**
     * Its type matches the loading slot of Coil's SubcomposeAsyncImage, which passes its scope and
     * the Loading state.
     */
    @Suppress("ObjectPropertyName")
    val imageLoadingCopy: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
        Loading()
    }
}
