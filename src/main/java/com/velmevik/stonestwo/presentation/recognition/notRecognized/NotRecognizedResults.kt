/*
 * Shows the result screen for a stone photo that could not be recognized: the user's photo in a
 * small circle, a centered title and description, and two buttons below. The composable keeps no
 * state; the caller supplies the image URI and the three click callbacks. The back and retake
 * actions first log a named event through the hosting MainActivity, then call their callback. The
 * tips action calls onTipsClick directly, without logging. The photo sits at the top, the buttons
 * at the bottom, and the text block floats between them.
 */
package com.velmevik.stonestwo.presentation.recognition.notRecognized

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.presentation.ui.components.ActionButton
import com.velmevik.stonestwo.presentation.ui.components.BackTitledAppBar
import com.velmevik.stonestwo.presentation.ui.components.BackTopGradientScaffold
import com.velmevik.stonestwo.presentation.ui.components.BottomActionButton
import com.velmevik.stonestwo.presentation.ui.components.defaultActionHorPadding
import com.velmevik.stonestwo.presentation.ui.padding
import com.velmevik.stonestwo.presentation.ui.theme.BackgroundDark
import com.velmevik.stonestwo.presentation.ui.theme.DividerLight
import com.velmevik.stonestwo.presentation.ui.theme.NeutralLight
import com.stonecheck.R
import java.io.File

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotRecognizedResults(
    imageUri: String,
    onBackClick: () -> Unit,
    onTipsClick: () -> Unit,
    onRetakeClick: () -> Unit
) {
    val context = LocalContext.current
    // A safe cast, not a hard cast, so the screen still renders when the context is not a
    // MainActivity, such as in a preview or behind a context wrapper. In that case activity is
    // null, the log calls are skipped, and only the navigation callbacks run.
    val activity = context as? MainActivity
    BackTopGradientScaffold {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The lambda is the app bar's back action. It logs before calling onBackClick, so the
            // event is still recorded if that callback navigates away and removes this screen.
            BackTitledAppBar(R.string.results_header, {
                activity?.log("stone_detector_modal_click_close")
                onBackClick()
            })

            //-----------
            // PHOTO
            //-----------
            val imageFile = File(Uri.parse(imageUri).path.orEmpty())
            // imageUri is a file:// URI of a local file. Crop fills the 100 dp box,
            // and clipping after size cuts it to a circle.
            SubcomposeAsyncImage(
                model = imageFile,
                contentDescription = null,
                loading = notRecognizedImageLoading,
                alignment = Alignment.Center,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .padding(top = 20.dp)
                    .size(100.dp)
                    .clip(CircleShape)
            )

            // This spacer and the one after the text block both have weight 1f, so the leftover
            // column height is split equally. That keeps the text vertically centered between the
            // photo and the buttons. For example, with 300 dp spare, each spacer gets 150 dp.
            Spacer(modifier = Modifier.weight(1f))

            //-----------
            // TEXTS
            //-----------
            Column(
                modifier = Modifier.padding(padding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Centered text alignment keeps a title that wraps onto several lines centered,
                // not just the Text box itself.
                Text(
                    text = stringResource(id = R.string.not_recognized_title),
                    fontSize = 18.sp,
                    fontWeight = FontWeight(600),
                    textAlign = TextAlign.Center
                )
                // A lighter secondary color and a 10 dp top gap set the description apart from the
                // title above.
                Text(
                    text = stringResource(id = R.string.not_recognized_description),
                    fontSize = 16.sp,
                    fontWeight = FontWeight(400),
                    modifier = Modifier.padding(top = 10.dp),
                    color = NeutralLight,
                    textAlign = TextAlign.Center
                )
            }
            // Must keep the same weight as the first spacer. Otherwise the text block shifts
            // toward the photo or toward the buttons.
            Spacer(modifier = Modifier.weight(1f))

            //-----------
            // ACTIONS
            //-----------
            ActionButton(
                textResId = R.string.photo_tips_action,
                modifier = Modifier.padding(start = defaultActionHorPadding, top = padding, end = defaultActionHorPadding),
                onClick = onTipsClick,
                colors = ButtonDefaults.buttonColors(DividerLight, BackgroundDark)
            )
            // Follows the same log-then-callback order as the back action. Its 10 dp top padding
            // spaces it below the tips button, which has its own horizontal padding and custom
            // colors.
            BottomActionButton(
                textResId = R.string.retake_action,
                modifier = Modifier.padding(top = 10.dp),
                onClick = {
                    activity?.log("stone_detector_modal_click_retake_photo")
                    onRetakeClick()
                }
            )

        }
    }
}
