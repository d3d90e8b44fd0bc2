/*
 * Shows a crop editor: a CanHub CropImageView, inflated through view binding, sits above a row of
 * cancel, rotate, undo, aspect-ratio and done controls. The buttons never touch the view. Instead
 * they send CropScreenCommands into viewModel.eventChannel, and a coroutine collecting
 * viewModel.eventsFlow applies each command to the view. A second collector turns aspectRatioIdSF
 * values, which are string-resource ids of ratio labels, into crop-window ratio locks. When a crop
 * finishes, onCropDone receives a result URI together with viewModel.stoneId.
 */
package com.velmevik.stonestwo.presentation.recognition.crop

import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.canhub.cropper.CropImageView
import com.velmevik.stonestwo.databinding.FragmentImageCropBinding
import com.velmevik.stonestwo.presentation.ui.paddingSmall
import com.velmevik.stonestwo.presentation.ui.theme.DarkSurface
import com.velmevik.stonestwo.utils.clickableBorderless
import com.velmevik.stonestwo.utils.provideAttachmentOutputFile
import com.stonecheck.R
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Hosts the crop view and routes button commands and ratio choices to it; onCropDone is called
 * with a URI string and the stone id.
 */
@Composable
fun CropScreen(
    viewModel: CropVM,
    onCancelClick: () -> Unit,
    onAspectRatioClick: () -> Unit,
    onCropDone: (String, Int) -> Unit
) {
    // Both collectors use this owner's lifecycle, so they run only while it is at least STARTED
    // and restart after that.
    val owner = LocalLifecycleOwner.current
    val context = LocalContext.current
    // The scope belongs to this composition, so the collectors launched from the factory are
    // cancelled when CropScreen leaves it.
    val scope = rememberCoroutineScope()

    Column(Modifier.background(DarkSurface)) {
        // The factory runs when the view is created, and update is empty. The image URI, the
        // listener and both collectors are therefore set up once, and recomposition does not
        // reload viewModel.imageUri.
        AndroidViewBinding(
            modifier = Modifier
                .weight(weight = 1f, fill = true),
            factory = { inflater: LayoutInflater,
                        parent: ViewGroup,
                        attachToParent: Boolean ->
                val binding = FragmentImageCropBinding.inflate(inflater, parent, attachToParent)
                binding.cropImageView.setImageUriAsync(Uri.parse(viewModel.imageUri))
                binding.cropImageView.setOnCropImageCompleteListener { view, result ->
                    Timber.i("CropScreen-TAG setOnCropImageCompleteListener\nresult: $result")
                    // A crop counts as successful only when there is no error and uriContent is
                    // non-null.
                    if (result.error == null && result.uriContent != null)
                        onCropDone(result.uriContent.toString(), viewModel.stoneId)
                    else {
                        Timber.e("CropScreen-TAG setOnCropImageCompleteListener\nresult.error: ${result.error}")
                        // If the crop fails, the uncropped original URI is passed on, so the
                        // caller still receives an image.
                        onCropDone(viewModel.imageUri, viewModel.stoneId)
                    }
                }
                scope.launch {
                    // collectLatest would cancel a handler still running for an older event. Every
                    // branch here is a plain call that returns at once, so each command is applied
                    // in full.
                    viewModel.eventsFlow
                        .flowWithLifecycle(owner.lifecycle, Lifecycle.State.STARTED)
                        .collectLatest { event: CropScreenCommands ->
                            when (event) {
                                // The crop runs asynchronously, and its result arrives at the
                                // completion listener above. It is written as a JPEG at quality 90
                                // to the file from provideAttachmentOutputFile, and size 0 with
                                // RequestSizeOptions.NONE means no resizing.
                                CropScreenCommands.DONE -> binding.cropImageView.croppedImageAsync(
                                    saveCompressFormat = Bitmap.CompressFormat.JPEG,
                                    saveCompressQuality = 90,
                                    customOutputUri = Uri.fromFile(provideAttachmentOutputFile(context)),
                                    reqWidth = 0, reqHeight = 0, // to keep original image size
                                    options = CropImageView.RequestSizeOptions.NONE
                                )
                                // Negative degrees turn the image counterclockwise and 90 turns it
                                // clockwise, one quarter turn per press.
                                CropScreenCommands.ROTATE_LEFT -> binding.cropImageView.rotateImage(-90)
                                CropScreenCommands.ROTATE_RIGHT -> binding.cropImageView.rotateImage(90)
                                // The ratio lock is released before the reset, so the restored
                                // crop window is not held to the last chosen ratio.
                                CropScreenCommands.UNDO -> {
                                    binding.cropImageView.setFixedAspectRatio(false)
                                    binding.cropImageView.resetCropRect()
                                }
                                // This branch only opens the ratio picker through the callback.
                                // The choice comes back later through aspectRatioIdSF.
                                CropScreenCommands.ASPECT_RATIO -> {
                                    onAspectRatioClick()
                                }
                            }
                        }
                }
                scope.launch {
                    // Each id is a string resource of a ratio label. For example,
                    // R.string.ratio_2_3 calls setAspectRatio(2, 3), which locks the window so its
                    // width is two thirds of its height.
                    viewModel.aspectRatioIdSF
                        .flowWithLifecycle(owner.lifecycle, Lifecycle.State.STARTED)
                        .collectLatest { ratioId: Int ->
                            when (ratioId) {
                                // 0 and cancel only unlock the ratio and keep the current window.
                                // Any id not listed here changes nothing.
                                0, R.string.cancel -> {
                                    binding.cropImageView.setFixedAspectRatio(false)
                                }
                                // Original differs from cancel in that it also resets the crop
                                // window.
                                R.string.original -> {
                                    binding.cropImageView.setFixedAspectRatio(false)
                                    binding.cropImageView.resetCropRect()
                                }
                                R.string.square -> {
                                    // Square locks width and height to 1:1.
                                    binding.cropImageView.setAspectRatio(1, 1)
                                }
                                R.string.ratio_2_3 -> {
                                    binding.cropImageView.setAspectRatio(2, 3)
                                }
                                R.string.ratio_3_5 -> {
                                    binding.cropImageView.setAspectRatio(3, 5)
                                }
                                R.string.ratio_3_4 -> {
                                    binding.cropImageView.setAspectRatio(3, 4)
                                }
                                R.string.ratio_4_5 -> {
                                    binding.cropImageView.setAspectRatio(4, 5)
                                }
                                R.string.ratio_5_7 -> {
                                    binding.cropImageView.setAspectRatio(5, 7)
                                }
                                R.string.ratio_9_16 -> {
                                    binding.cropImageView.setAspectRatio(9, 16)
                                }
                            }
                        }
                }
                binding
            },
            update = { }
        )

        // Row of buttons
        Row(
            modifier = Modifier
                .navigationBarsPadding()
                .padding(vertical = 24.dp)
                .fillMaxWidth()
                .align(Alignment.CenterHorizontally),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Absolute.SpaceEvenly
        ) {
            // Cancel calls onCancelClick directly instead of going through the event channel.
            Text(
                modifier = Modifier
                    .padding(vertical = paddingSmall)
                    .clickableBorderless(onCancelClick)
                    .align(Alignment.CenterVertically),
                text = stringResource(R.string.cancel),
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.W400
            )
            // Rotate left button
            IconButton(onClick = {viewModel.eventChannel.trySend(CropScreenCommands.ROTATE_LEFT)}, modifier = Modifier) {
                // trySend returns at once without suspending. Its result is ignored, so a command
                // the channel cannot accept at that moment is never sent.
                Icon(modifier = Modifier, painter = painterResource(id = R.drawable.ic_rotate_left_24), contentDescription = null, tint = Color.White)
            }
            // Undo button
            IconButton(onClick = {viewModel.eventChannel.trySend(CropScreenCommands.UNDO)}, modifier = Modifier) {
                Icon(modifier = Modifier, painter = painterResource(id = R.drawable.ic_undo_24), contentDescription = null, tint = Color.White)
            }
            // Aspect ratio button
            IconButton(onClick = {viewModel.eventChannel.trySend(CropScreenCommands.ASPECT_RATIO)}, modifier = Modifier) {
                Icon(modifier = Modifier, painter = painterResource(id = R.drawable.ic_aspect_ratio_24), contentDescription = null, tint = Color.White)
            }
            // Rotate right button
            IconButton(onClick = {viewModel.eventChannel.trySend(CropScreenCommands.ROTATE_RIGHT)}, modifier = Modifier) {
                // The Done text after this button sends DONE, which starts the crop that ends in
                // onCropDone.
                Icon(modifier = Modifier, painter = painterResource(id = R.drawable.ic_rotate_right_24), contentDescription = null, tint = Color.White)
            }
            // Done text button
            Text(
                modifier = Modifier
                    .padding(vertical = paddingSmall)
                    .clickableBorderless { viewModel.eventChannel.trySend(CropScreenCommands.DONE) }
                    .align(Alignment.CenterVertically),
                text = stringResource(R.string.done),
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.W400
            )
        }
    }
}
