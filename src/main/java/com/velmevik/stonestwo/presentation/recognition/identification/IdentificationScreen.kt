/*
 * Shows the photo being identified above a panel with an animated progress bar, and turns the view
 * model's identification result into navigation callbacks. The result flow is read in two ways. As
 * state, it shows a retry dialog on a network error. As events, it calls the callback that matches
 * results, an added stone or a failed recognition.
 */
package com.velmevik.stonestwo.presentation.recognition.identification

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest
import com.velmevik.stonestwo.data.remote.pojo.PostClassificationResponse
import com.velmevik.stonestwo.presentation.ui.padding
import com.velmevik.stonestwo.presentation.ui.theme.DarkSurface
import com.velmevik.stonestwo.utils.collectInDisposableEffectWithLifecycle
import org.koin.androidx.compose.koinViewModel

@Composable
fun IdentificationScreen(
    vm: IdentificationVM = koinViewModel(),
    onStoneAdded: (Int) -> Unit,
    onResults: (PostClassificationResponse) -> Unit,
    onNotRecognized: (String, Int) -> Unit,
    onCancelClicked: () -> Unit
) {
    val identificationResult = vm.identificationResult.collectAsStateWithLifecycle()
    // Each emission is handled once as an event while the lifecycle is active. Values other than
    // the three matched types, such as NetworkError, get no callback here and are handled by the
    // state check below.
    vm.identificationResult.collectInDisposableEffectWithLifecycle {
        when (it) {
            is Results -> {
                onResults(it.postClassificationResponse)
            }
            is StoneAdded -> {
                // The id is read from the view model, not from the emitted value, unlike the
                // NotRecognized branch, which takes both its image URI and its stone id from the
                // value.
                onStoneAdded(vm.stoneId)
            }
            is NotRecognized -> {
                onNotRecognized(it.imageUri, it.stoneId)
            }
        }
    }

    // The dialog stays on screen for as long as the latest state equals NetworkError. Retry calls
    // uploadImage again.
    if (identificationResult.value == NetworkError) {
        NoConnectionDialog(onRetryClicked = vm::uploadImage, onCancelClicked = onCancelClicked)
    }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val context = LocalContext.current
        val request = ImageRequest.Builder(context)
            .data(vm.imageUri)
            .crossfade(true)
            .build()


        // The weight gives the image all the height left over after the fixed 112 dp panel. Crop
        // fills that area and cuts off any overflow, and the placeholder shows while the image
        // loads.
        SubcomposeAsyncImage(
            model = request,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f, fill = true),
            contentDescription = null,
            loading = IdentificationLoadingPlaceholder,
            contentScale = ContentScale.Crop,
            alignment = Alignment.Center,
        )
        // The navigation bar inset is taken inside the fixed 112 dp height, so the text and bar
        // centre in whatever space remains.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(112.dp)
                .background(color = DarkSurface)
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "Identification process",
                fontSize = 18.sp,
                fontWeight = FontWeight(600),
                color = Color.White
            )
            // No progress value is passed, so the bar is indeterminate and keeps animating until
            // the screen is left.
            LinearProgressIndicator(
                modifier = Modifier
                    .padding(top = padding)
                    .size(width = 240.dp, height = 10.dp),
                trackColor = Color(0xFF85848A),
                strokeCap = StrokeCap.Round,
            )
        }
    }
}
