/*
 * Shows a collection's photos in a swipeable full-width pager under a titled back bar. When the
 * view model allows it, a trash button opens a delete confirmation. The image list, title and
 * dialog flag come from the view model's flows. The pager's current page is written back to the
 * view model, and the view model's go-back event calls onBackClick. Confirming a delete takes the
 * photo id at the current page and passes it to the view model.
 */
package com.velmevik.stonestwo.presentation.rock.gallery

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest
import com.velmevik.stonestwo.presentation.rock.DeleteDialog
import com.velmevik.stonestwo.presentation.ui.components.BackTitledCenteredAppBar
import com.velmevik.stonestwo.utils.collectInDisposableEffectWithLifecycle
import com.stonecheck.R
import org.koin.androidx.compose.koinViewModel
import timber.log.Timber

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GalleryScreen(
    model: GalleryViewModel = koinViewModel(),
    onBackClick: () -> Unit
) {
    val allowRemoving = model.allowRemoving
    val images by model.imagesSF.collectAsStateWithLifecycle()
    val deleteDialogVisible by model.deleteDialogVisibleSF.collectAsStateWithLifecycle()
    val title by model.titleStrSF.collectAsStateWithLifecycle()
    // A null image list gives zero pages. Because the count is a lambda, the pager picks up a
    // shorter list after a deletion.
    val pagerState = rememberPagerState(pageCount = { images?.size ?: 0 })

    model.goBackEvent.collectInDisposableEffectWithLifecycle {
        onBackClick()
    }

    // Keyed on pagerState, so one collector runs for the life of that state. snapshotFlow emits
    // only when currentPage changes, so swiping from page 0 to page 1 writes 1 into
    // pageSelectedMSF once.
    LaunchedEffect(pagerState) {
        // Collect from a snapshotFlow reading the currentPage
        snapshotFlow { pagerState.currentPage }.collect { page ->
            model.pageSelectedMSF.value = page
        }
    }

    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            BackTitledCenteredAppBar(
                title = title,
                onBackClick = onBackClick
            ) {
                if (allowRemoving)
                    IconButton(onClick = { model.showDeleteDialog() }) {
                        GalleryTrashIcon()
                    }
            }
            // The pager renders only indices below pageCount, which is the size of this same list,
            // so get(index) stays in range.
            val uriList = images?.map { it.image }
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.weight(1f)
                    .fillMaxWidth()
            ) { index ->
                SubcomposeAsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(uriList?.get(index))
                        .crossfade(true)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    loading = { GalleryLoadingContent(it) },
                    contentScale = ContentScale.FillWidth
                )
            }
        }
        // The wording depends on the page count. With 3 photos the count is above 1, so the
        // general prompt is shown. With 1 photo, the last-photo prompt is shown.
        if (deleteDialogVisible)
            DeleteDialog(
                if (pagerState.pageCount > 1)
                    R.string.do_you_want_to_delete_a_photo
                else R.string.do_you_want_to_delete_a_last_photo,
                if (pagerState.pageCount > 1)
                    R.string.by_deleting_photo_you_remove_
                else R.string.by_deleting_the_last_photo_,
                {
                    // The dialog is hidden first. The list is then re-read from the flow's current
                    // value rather than the composed snapshot. getOrNull makes an out-of-range
                    // page delete nothing.
                    model.deleteDialogVisibleMSF.value = false
                    val currentPage = pagerState.currentPage
                    val photoId = model.imagesSF.value?.getOrNull(currentPage)?.photoId
                    if (photoId != null) {
                        model.deleteCollectionPhoto(photoId)
                    }
                }) {
                // The dismiss callback only hides the dialog and leaves every photo in place.
                Timber.d("GalleryViewModel-TAG, showDeleteDialog()")
                model.deleteDialogVisibleMSF.value = false
            }
    }
}
