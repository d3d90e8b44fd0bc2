/*
 * Renders the stone card screen as a Box that stacks a scrollable card list, back and delete
 * buttons, a bottom add-to-collection button and several dialogs. RockScreen collects state flows
 * from RockScreenVM and turns each one into UI that shows or hides. User actions go back to the
 * view model, or leave through the navigation callbacks. Dialogs close by writing directly to the
 * view model's mutable state flows. The smaller composables are shared building blocks: a divided
 * section, section titles, a header with a favourite toggle, a rounded remote image and a dashed
 * tag.
 */
package com.velmevik.stonestwo.presentation.rock

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.domain.CardUiModel
import com.velmevik.stonestwo.domain.dataLoading.Error
import com.velmevik.stonestwo.domain.dataLoading.Loading
import com.velmevik.stonestwo.domain.dataLoading.UIState
import com.velmevik.stonestwo.presentation.ui.components.BottomActionButton
import com.velmevik.stonestwo.presentation.ui.components.dataLoading.Loading
import com.velmevik.stonestwo.presentation.ui.paddingBig
import com.velmevik.stonestwo.presentation.ui.paddingSmall
import com.velmevik.stonestwo.presentation.ui.theme.NeutralLight
import com.velmevik.stonestwo.presentation.ui.theme.DividerLight
import com.velmevik.stonestwo.presentation.ui.theme.DarkSurface
import com.velmevik.stonestwo.presentation.ui.theme.midnightBlack
import com.velmevik.stonestwo.presentation.ui.padding
import com.velmevik.stonestwo.utils.ContentLoadingUI
import com.velmevik.stonestwo.utils.clickableBorderless
import com.velmevik.stonestwo.utils.dashedBorder
import com.stonecheck.R
import org.koin.androidx.compose.koinViewModel
import timber.log.Timber

/**
 * Each flow is collected with collectAsStateWithLifecycle, so collection pauses while the screen's
 * lifecycle is below STARTED and resumes when it is STARTED again. The three Int? callbacks carry
 * a stone id out to navigation.
 */
@Composable
fun RockScreen(
    vm: RockScreenVM = koinViewModel(),
    onBackPressed: () -> Unit,
    onPhotosClick: (Int?) -> Unit,
    onImagesClick: (Int?) -> Unit,
    toRecognition: (Int?) -> Unit
) {
    // The content lambda of ContentLoadingUI receives CardUiModel details to build the list from.
    // Its error retry calls vm.loadData.
    val cardUiState by vm.cardUiStateSF.collectAsStateWithLifecycle()

    val isRvInMyCollectionVisible by vm.isRvInMyCollectionVisibleSF.collectAsStateWithLifecycle()
    val isStoneAddedDialogVisible by vm.isStoneAddedDialogVisibleSF.collectAsStateWithLifecycle()
    val deleteDialogVisible by vm.deleteDialogVisibleSF.collectAsStateWithLifecycle()
    val syncFavouriteState by vm.syncFavouriteStateSF.collectAsStateWithLifecycle()
    val syncState by vm.syncStateSF.collectAsStateWithLifecycle()

    // The list state is remembered here, outside ContentLoadingUI, so the scroll position lives in
    // RockScreen's composition rather than inside the loaded content.
    val lazyListState = rememberLazyListState()
    // The safe cast yields null when the context is not a MainActivity. In that case every
    // activity?.log call on this screen is skipped.
    val activity = LocalContext.current as? MainActivity

    // Because the key is Unit, the view event is logged once, when RockScreen enters composition,
    // and not on each recomposition.
    LaunchedEffect(Unit) {
        activity?.log("stone_card_screen_view")
    }

    // Box draws its children in declaration order, so the buttons, the overlay and the dialogs
    // declared after the list sit on top of it.
    Box {
        ContentLoadingUI(
            uiState = cardUiState,
            onErrorClick = vm::loadData
        ) { details: CardUiModel ->
            LazyColumn(
                state = lazyListState,
                contentPadding = WindowInsets.navigationBars.asPaddingValues()
            ) {
                rockCardContent(
                    details = details,
                    syncFavouriteState = syncFavouriteState,
                    isRvInMyCollectionVisible = isRvInMyCollectionVisible,
                    vm = vm,
                    activity = activity,
                    onPhotosClick = onPhotosClick,
                    onImagesClick = onImagesClick
                )
            }
        }

        // statusBarsPadding comes before the extra padding, which keeps the button below the
        // status bar. Because background is applied after padding, the translucent circle sits
        // inside that padding.
        IconButton(
            modifier = Modifier
                .statusBarsPadding()
                .padding(start = paddingSmall, top = 12.dp)
                .background(shape = CircleShape, color = NeutralLight.copy(alpha = 0.4f)),
            onClick = onBackPressed
        ) {
            Icon(
                imageVector = Icons.AutoMirrored.Default.ArrowBack,
                contentDescription = null,
                tint = DarkSurface
            )
        }

        // The delete button appears only while the stone is shown as in the collection. Tapping it
        // raises DeleteDialog through showDeleteDialog(true).
        if (isRvInMyCollectionVisible) {
            IconButton(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .statusBarsPadding()
                    .padding(end = paddingSmall, top = 12.dp)
                    .background(shape = CircleShape, color = NeutralLight.copy(alpha = 0.4f)),
                onClick = { vm.showDeleteDialog(true) }
            ) {
                Icon(
                    imageVector = Icons.Default.Delete,
                    contentDescription = null,
                    tint = DarkSurface
                )
            }
        }

        // Favourite update
        if (syncFavouriteState == Error) {
            // This dialog stays up for as long as the favourite sync state is Error. Setting the
            // state to null is what closes it, while the confirm button calls toggleFavourite
            // again.
            AlertDialog(
                onDismissRequest = { vm.syncFavouriteStateMSF.value = null },
                confirmButton = {
                    TextButton(onClick = { vm.toggleFavourite() }) {
                        Text(text = stringResource(R.string.share))
                    }
                },
                dismissButton = {
                    TextButton(onClick = { vm.syncFavouriteStateMSF.value = null }) {
                        Text(text = stringResource(R.string.cancel))
                    }
                },
                title = {
                    Text(
                        text = stringResource(R.string.failed_to_update_to_favourite),
                        style = MaterialTheme.typography.bodyLarge.copy(
                            fontWeight = FontWeight(600),
                            textAlign = TextAlign.Center
                        )
                    )
                },
            )
        }

        // The click is logged first. In "COLLECTION_MODE" it then navigates to recognition with
        // the stone id of the current card data, and does nothing if cardDataSF holds null. In any
        // other mode it asks the view model to add the stone to the collection.
        BottomActionButton(
            modifier = Modifier.align(Alignment.BottomCenter),
            textResId = R.string.add_to_collection,
            bottomPadding = 26.dp,
            onClick = {
                activity?.log("stone_card_click_add_to_collection")

                if (vm.cardMode == "COLLECTION_MODE") {
                    vm.cardDataSF.value?.let { data -> toRecognition.invoke(data.stoneId) }

                } else {
                    vm.addToCollection()
                }
            }
        )

        // Closing writes false straight into isStoneAddedDialogVisibleMSF, and that value hides
        // this dialog on the next recomposition.
        if (isStoneAddedDialogVisible) {
            StoneAddedDialog(onCloseClick = {
                Timber.d("RockScreenVM-TAG, hideStoneAddedDialog()")
                vm.isStoneAddedDialogVisibleMSF.value = false
            })
        }

        // Confirming hides the dialog first and then calls deleteCollection. Cancelling only hides
        // the dialog.
        if (deleteDialogVisible) {
            DeleteDialog(title = R.string.do_you_want_to_delete_collection,
                text = R.string.when_you_delete_a_collection_you_remove_all_,
                onDeleteClick = {
                    vm.showDeleteDialog(false)
                    vm.deleteCollection()
                },
                onCancelClick = { vm.showDeleteDialog(false) }
            )
        }

        // While syncState is Loading, a full Loading overlay covers the screen. When it is Error,
        // a dialog offers to continue by calling syncStones(ignoreFavourite = true). Dismissing or
        // cancelling sets the state to null, which removes the dialog. Any other value shows
        // nothing.
        if (syncState == Loading) {
            Loading()
        } else if (syncState == Error) {
            AlertDialog(
                onDismissRequest = { vm.syncStateMSF.value = null },
                confirmButton = {
                    TextButton(onClick = { vm.syncStones(ignoreFavourite = true) }) {
                        Text(text = stringResource(R.string.continue_process))
                    }
                },
                dismissButton = {
                    TextButton(onClick = { vm.syncStateMSF.value = null }) {
                        Text(text = stringResource(R.string.cancel))
                    }
                },
                title = {
                    Text(
                        text = stringResource(R.string.failed_to_update_collection),
                        style = MaterialTheme.typography.bodyLarge.copy(
                            fontWeight = FontWeight(600),
                            textAlign = TextAlign.Center
                        )
                    )
                }
            )
        }
    }
}

/**
 * The divider is emitted before the Column, into the caller's layout rather than inside this
 * section. Inside a vertical parent it therefore appears above the padded block. The title lambda
 * receives a modifier carrying bottom padding, and only a title that applies it gets the gap
 * before the content.
 */
@Composable
fun Section(
    modifier: Modifier = Modifier,
    title: @Composable ColumnScope.(titleModifier: Modifier) -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {

    HorizontalDivider(
        thickness = 4.dp,
        color = DividerLight
    )

    Column(
        modifier = modifier.padding(vertical = paddingBig, horizontal = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        title(Modifier.padding(bottom = padding))
        content()
    }
}

/**
 * Section heading text at 18 sp and weight 600, resolved from a string resource id.
 */
@Composable
fun SectionTitle(
    modifier: Modifier = Modifier,
    @StringRes titleResId: Int,
) {
    Text(
        modifier = modifier,
        text = stringResource(id = titleResId),
        fontSize = 18.sp,
        fontWeight = FontWeight(600)
    )
}

/**
 * While favouriteState is Loading, a progress spinner replaces the favourite icon, so the icon
 * cannot be tapped during an update. Any other state, including null, shows the icon. The icon
 * uses the borderless click and picks its drawable from isFavourite.
 */
@Composable
internal fun Header(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String,
    isFavourite: Boolean,
    favouriteState: UIState?,
    onFavouriteClick: () -> Unit
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(DarkSurface)
            .padding(padding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column all the width the trailing icon leaves, so the icon
        // stays pinned to the end of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                color = Color.White,
                fontSize = 22.sp,
                fontWeight = FontWeight(600)
            )
            Text(
                text = subtitle,
                color = Color(0xFFFFEBD0),
                fontSize = 16.sp,
                fontWeight = FontWeight(500)
            )
        }

        if (favouriteState == Loading) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterVertically))
        } else {
            // Drawable ids of the "favourite" and "not favourite" icons
            Image(
                painter = painterResource(if (isFavourite) R.drawable.ic_favourite else R.drawable.ic_not_favourite),
                contentDescription = null,
                modifier = Modifier.clickableBorderless(onFavouriteClick)
            )
        }
    }
}

/**
 * A title row whose action slot is pushed to the far end by SpaceBetween and vertically centred
 * against the title text.
 */
@Composable
internal fun SectionActionTitle(
    modifier: Modifier = Modifier,
    @StringRes titleResId: Int,
    action: @Composable RowScope.() -> Unit
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        SectionTitle(titleResId = titleResId)
        action()
    }
}

/**
 * data goes to Coil's ImageRequest as given, null included. A spinner shows while the image loads,
 * and the result crossfades in. Crop fills the modifier's bounds, and the clip rounds the corners
 * to 12 dp.
 */
@Composable
internal fun StoneImage(modifier: Modifier, data: String?) {
    SubcomposeAsyncImage(
        model = ImageRequest.Builder(LocalContext.current)
            .data(data)
            .crossfade(true)
            .build(),
        contentDescription = null,
        modifier = modifier.clip(RoundedCornerShape(12.dp)),
        loading = { CircularProgressIndicator() },
        alignment = Alignment.Center,
        contentScale = ContentScale.Crop
    )
}

/**
 * dashedBorder is applied before padding, so the dashed outline surrounds the padded area rather
 * than touching the text.
 */
@Composable
internal fun Tag(text: String) {
    Text(
        text = text,
        modifier = Modifier
            .dashedBorder(1.dp, NeutralLight, 12.dp)
            .padding(horizontal = padding, vertical = 12.dp),
        color = midnightBlack,
        fontSize = 14.sp,
        fontWeight = FontWeight(400),
        textAlign = TextAlign.Center
    )
}

/**
 * Fixed height of 265 dp exposed at top level for the main stone image.
 */
val mainImageHeight = 265.dp
