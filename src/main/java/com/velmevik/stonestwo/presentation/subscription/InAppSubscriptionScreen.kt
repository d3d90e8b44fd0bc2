/*
 * Shows the subscription offer screen and forwards the user's choices to the injected
 * InAppSubscriptionVM. The screen collects three flows from the view model: the weekly trial
 * price, the subscription UI state and an error-visibility flag. It also listens for close and
 * user-cancelled events. The layout is a full-screen Box with two children: an image and text area
 * that keeps its bottom clear, and a bottom-aligned column with the buy button and legal links
 * drawn over it. After that Box come the loading overlay and the error dialog, chosen from the UI
 * state. The dialog is dismissed by writing false back to vm.subscribeErrorVisibleMSF.
 */
package com.velmevik.stonestwo.presentation.subscription

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.velmevik.platforms.premium.subscription.InAppSubscriptionVM
import com.velmevik.platforms.premium.subscription.UISubscriptionState
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.presentation.onboarding.LegalText
import com.velmevik.stonestwo.presentation.onboarding.OnboardingFeature
import com.velmevik.stonestwo.presentation.ui.padding
import com.velmevik.stonestwo.presentation.ui.paddingBig
import com.velmevik.stonestwo.presentation.ui.components.AnimatedActionButton
import com.velmevik.stonestwo.presentation.ui.components.dataLoading.Loading
import com.velmevik.stonestwo.presentation.ui.theme.BackgroundDark
import com.velmevik.stonestwo.utils.appendStringRes
import com.velmevik.stonestwo.utils.clickableBorderless
import com.velmevik.stonestwo.utils.collectInDisposableEffectWithLifecycle
import com.stonecheck.R
import org.koin.androidx.compose.koinViewModel

@Composable
fun InAppSubscriptionScreen(vm: InAppSubscriptionVM = koinViewModel(), onClose: () -> Unit) {
    // This is a hard cast, so it throws ClassCastException if the composition's context is not an
    // Activity; the Activity is needed later by subscriber.purchase.
    val activity = LocalContext.current as Activity
    // This is null when the host is another Activity; every logging and ad call below then quietly
    // does nothing.
    val mainActivity = activity as? MainActivity

    // Keyed on Unit, so the view event is logged once each time the screen enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) { mainActivity?.log("view_Subscribe_screen_special") }

    // The price string is substituted into R.string.price_middle when the pricing text is built.
    val price by vm.priceWeeklyOffer3DaysTrial.collectAsStateWithLifecycle()

    val uiState by vm.uiSubscriptionState.collectAsStateWithLifecycle()
    // This flag is kept apart from uiState, so the dialog can be hidden while the state is still
    // SubError.
    val subscribeErrorVisible by vm.subscribeErrorVisibleSF.collectAsStateWithLifecycle()

    // The view model can close the screen itself; the event simply calls the caller's onClose.
    vm.onCloseEvent.collectInDisposableEffectWithLifecycle { onClose() }

    // When the user cancels a purchase, an interstitial ad is shown but the screen stays open.
    vm.onUserCancelledEvent.collectInDisposableEffectWithLifecycle { mainActivity?.showInterAd() }

    Box(Modifier.fillMaxSize().background(BackgroundDark)) {
        // The 184dp bottom padding keeps the background and pricing content out of the strip where
        // the bottom button column is drawn.
        Box(Modifier.fillMaxSize().padding(bottom = 184.dp)) {
            // Background image
            Image(
                painter = painterResource(id = R.drawable.ic_subscription_background),
                contentDescription = null, contentScale = ContentScale.FillWidth, alignment = Alignment.Center,
                modifier = Modifier.fillMaxWidth()
            )

            // Close button
            Image(
                painter = painterResource(id = R.drawable.ic_dark_sub_close), contentDescription = null,
                modifier = Modifier.align(Alignment.TopEnd).statusBarsPadding().padding(padding).clickableBorderless {
                    // Order matters here: the click is logged and the ad is requested before
                    // onClose removes the screen.
                    mainActivity?.log("click_close_subscription_screen")
                    mainActivity?.showInterAd() // INTER
                    onClose()
                })

            // Main content
            Column(
                modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(Modifier.weight(1f, true)) // pushes the content to the bottom

                // Header
                Text(
                    text = stringResource(R.string.sub_title), modifier = Modifier.padding(horizontal = 70.dp),
                    color = Color.White, fontSize = 30.sp, fontWeight = FontWeight(600), textAlign = TextAlign.Center,
                    lineHeight = 36.sp
                )

                // Benefits
                Column(
                    horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.spacedBy(10.dp),
                    modifier = Modifier.padding(top = paddingBig).width(198.dp)
                ) {
                    OnboardingFeature(imageResId = R.drawable.ic_benefit_1, textResId = R.string.feature_1)
                    OnboardingFeature(imageResId = R.drawable.ic_benefit_2, textResId = R.string.feature_2)
                    OnboardingFeature(imageResId = R.drawable.ic_benefit_3, textResId = R.string.feature_3)
                }

                // Pricing
                val subscriptionText = buildAnnotatedString {
                    appendStringRes(R.string.price_start)
                    append(" ")
                    // Only the price phrase gets the accent colour; the surrounding text stays
                    // white from the Text below.
                    withStyle(SpanStyle(color = Color(0xFFBCB0F8))) {
                        append(stringResource(R.string.price_middle, price))
                    }
                    // The newline puts the auto-renewal notice on its own centred line.
                    append("\n")
                    appendStringRes(R.string.auto_renewable_subscriptions)
                }

                Text(
                    text = subscriptionText, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight(400),
                    textAlign = TextAlign.Center, modifier = Modifier.padding(top = paddingBig)
                )
            }
        }

        // Declared after the content Box, so it is drawn on top of it; navigationBarsPadding keeps
        // the buttons above the system navigation bar.
        Column(
            horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top,
            modifier = Modifier.navigationBarsPadding().padding(horizontal = 30.dp).align(Alignment.BottomCenter)
        ) {
            AnimatedActionButton(modifier = Modifier.padding(bottom = 10.dp)) {
                mainActivity?.log("click_button_subscribe")
                // The purchase flow is started with the Activity; the view model's state then
                // changes, which drives the loading overlay and error dialog below.
                vm.subscriber.purchase(activity)
            }

            //Legal links
            Row(
                verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Absolute.Center,
                modifier = Modifier.padding(bottom = 10.dp).fillMaxWidth()
            ) {
                // The handler is read here in composable scope, because the click lambdas below
                // cannot read CompositionLocals themselves.
                val uriHandler = LocalUriHandler.current

                LegalText(textResId = R.string.terms, color = Color(0xFFB5B5B5)) {
                    uriHandler.openUri("https://app.example/terms.html")
                }

                Text(
                    text = stringResource(R.string.delimiter_legal), modifier = Modifier.padding(8.dp),
                    color = Color(0xFFB5B5B5), fontSize = 12.sp, fontWeight = FontWeight(400)
                )

                LegalText(textResId = R.string.privacy, color = Color(0xFFB5B5B5)) {
                    uriHandler.openUri("https://app.example/privacy_android.html")
                }

                Text(
                    text = stringResource(R.string.delimiter_legal), modifier = Modifier.padding(8.dp),
                    color = Color(0xFFB5B5B5), fontSize = 12.sp, fontWeight = FontWeight(400)
                )

                // Restore has no URL; it goes through the same subscriber object that is used for
                // purchase.
                LegalText(textResId = R.string.restore, color = Color(0xFFB5B5B5)) { vm.subscriber.onRestoreClick() }
            }
        }
    }

    // Dialogs
    when (uiState) {
        // Loading is drawn after the main Box, so it covers the screen while products load or a
        // purchase runs; every other state adds nothing here.
        UISubscriptionState.LoadingProducts, UISubscriptionState.Purchasing -> Loading()
        else -> Unit
    }

    // Both conditions are required, so a SubError state with the flag already false shows no
    // dialog.
    if (subscribeErrorVisible && uiState is UISubscriptionState.SubError) {
        // An explicit cast is needed because uiState is a delegated local, and Kotlin does not
        // smart-cast delegated properties.
        val errorType = (uiState as UISubscriptionState.SubError).errorType
        // Dismissing and pressing OK both only clear the flag; uiState is left as it is, so the
        // dialog comes back if the flag is set true again.
        OkAlertDialog(
            title = stringResource(errorType.titleResId), message = stringResource(errorType.userMessageResId),
            onDismissRequest = { vm.subscribeErrorVisibleMSF.value = false },
            onOkClick = { vm.subscribeErrorVisibleMSF.value = false })
    }
}
