/*
 * Shows the splash screen and, through its route, decides when to leave it. SplashScreenRoute
 * collects two flows from a Koin-supplied SplashScreenVM: the next destination drives navigation,
 * and the sign-up state drives a retry error. When a destination arrives, a launched effect may
 * show and cache ads on MainActivity, then hands the destination to onInitialized. SplashScreen
 * itself holds no state and only draws what it is given.
 */
package com.velmevik.stonestwo.presentation.splash

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.presentation.ui.components.dataLoading.Error
import com.stonecheck.R
import org.koin.androidx.compose.koinViewModel
import timber.log.Timber

@Composable
fun SplashScreen(
    isSignInError: Boolean,
    onRepeatSignInClick: () -> Unit
) {
    Box(
        Modifier,
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(R.drawable.splash_screen_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )

        // Sits at the top below the status bar, and its click re-runs sign-in through the
        // callback.
        if (isSignInError) {
            Error(
                modifier = Modifier
                    .statusBarsPadding()
                    .align(Alignment.TopCenter),
                false,
                onClick = onRepeatSignInClick
            )
        }

        // The status bar inset pads the top, while the fixed 100 dp and the navigation bar inset
        // add up at the bottom.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .statusBarsPadding()
                .padding(bottom = 100.dp)
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // With the spacer after the animation, these equal weights split the leftover height,
            // placing the animation midway between the column top and the texts.
            Spacer(Modifier.weight(1f))
            val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.anim_special))
            LottieAnimation(
                composition = composition,
                modifier = Modifier.size(150.dp),
                iterations = LottieConstants.IterateForever
            )
            Spacer(Modifier.weight(1f))
            Text(
                text = stringResource(R.string.splash_welcome),
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight(400),
                textAlign = TextAlign.Center,
            )
            Text(
                text = stringResource(R.string.app_name),
                color = MaterialTheme.colorScheme.primary,
                fontSize = 20.sp,
                fontWeight = FontWeight(700),
                textAlign = TextAlign.Center,
            )
        }
    }
}

@Composable
fun SplashScreenRoute(
    vm: SplashScreenVM = koinViewModel(),
    onInitialized: (NextDestination) -> Unit
) {
    // Both flows are collected only while the lifecycle is at least STARTED; a null destination
    // makes the effect below do nothing.
    val nextScreen by vm.nextDestination.collectAsStateWithLifecycle()
    val signUpState = vm.signUpState.collectAsStateWithLifecycle().value
    // The cast throws if the composition's context is not an Activity.
    val activity = LocalContext.current as Activity

    // Keyed on the destination, so the effect restarts on each change and cancels the previous
    // run.
    LaunchedEffect(nextScreen) {
        Timber.d("SplashScreen-TAG, SplashScreenRoute, nextScreen: $nextScreen")
        nextScreen?.let {
            // before onboarding: show the app open ad and cache an interstitial ad
            (activity as? MainActivity)?.let { mainActivity ->
                if (it == NextDestination.Onboarding) {
                    mainActivity.showAppOpenAd()
                    if (mainActivity.canShowAds) {
                        mainActivity.viewModel.platformsInitializer.cacheInterAd(mainActivity)
                    }
                }
            }

            onInitialized(it)
        }
    }

    SplashScreen(
        isSignInError = signUpState == false,
        onRepeatSignInClick = vm::signIn
    )
}
