/*
 * Shows a sheet that offers two ways into locked content: watching a rewarded ad or going premium.
 * It reads the reward flag, the error flags and the premium event from AccessViewModel. It passes
 * a granted reward and a premium request up through the caller's two callbacks. Taps are logged
 * through MainActivity when the hosting activity is one. Subscription and reward failures appear
 * as blocking OK dialogs whose visibility lives in the view model.
 */
package com.velmevik.stonestwo.presentation.access

import android.app.Activity
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.velmevik.platforms.premium.subscription.UISubscriptionState
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.presentation.ui.padding
import com.velmevik.stonestwo.presentation.ui.paddingSmall
import com.velmevik.stonestwo.presentation.ui.components.ActionButton
import com.velmevik.stonestwo.presentation.ui.components.defaultActionHorPadding
import com.velmevik.stonestwo.presentation.ui.components.TopGradient
import com.velmevik.stonestwo.presentation.ui.components.BottomActionButton
import com.velmevik.stonestwo.presentation.ui.theme.BackgroundDark
import com.velmevik.stonestwo.presentation.ui.theme.DividerLight
import com.velmevik.stonestwo.presentation.ui.theme.midnightBlack
import com.velmevik.stonestwo.presentation.ui.theme.NeutralLight
import com.velmevik.stonestwo.utils.collectInDisposableEffectWithLifecycle
import com.stonecheck.R
import org.koin.androidx.compose.koinViewModel

/**
 * The model parameter comes before the required ones, so callers that omit it must pass the
 * remaining arguments by name; Koin supplies the view model by default.
 */
@Composable
fun AccessBottomSheet(
    model: AccessViewModel = koinViewModel(),
    @StringRes descriptionResId: Int,
    onRewarded: () -> Unit,
    onSubscriptionClick: () -> Unit,
) {
    // Only a true emission triggers onRewarded, so a false reset of the flag is ignored.
    model.isAccessRewarded.collectInDisposableEffectWithLifecycle {
        if (it) {
            onRewarded()
        }
    }

    // Both flags are read as state, so a change recomposes this function and toggles the matching
    // dialog at the end.
    val isRewardErrorDialogVisible by model.rewardErrorVisible.collectAsStateWithLifecycle()
    val isSubscribeErrorDialogVisible by model.subscribeErrorVisible.collectAsStateWithLifecycle()

    // Every emission calls onSubscriptionClick; the premium button below sends these emissions
    // when the subscription is ready to buy.
    model.goToPremiumEvent.collectInDisposableEffectWithLifecycle {
        onSubscriptionClick()
    }

    // The hosting context must be an Activity or this cast throws; it is still needed for
    // showRewarded. When the activity is not a MainActivity, mainActivity is null, so logging is
    // skipped and the ad button is hidden.
    val activity = LocalContext.current as Activity
    val mainActivity = activity as? MainActivity
    // Keyed on Unit, the view event is logged once each time the sheet enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { mainActivity?.log("view_Sub_Ads") }

    Box(
        modifier = Modifier.background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.TopStart
    ) {
        TopGradient()

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Small rounded bar, 32 by 4 dp, drawn as the sheet's drag handle.
            Box(
                modifier = Modifier
                    .padding(padding)
                    .size(width = 32.dp, height = 4.dp)
                    .background(color = Color(0xFFBBB6C2), shape = CircleShape)
            )

            Image(
                painter = painterResource(R.drawable.open_access),
                contentDescription = null
            )

            Text(
                modifier = Modifier.padding(
                    start = paddingSmall,
                    top = 25.dp,
                    end = paddingSmall
                ),
                text = stringResource(R.string.open_access_title),
                fontSize = 18.sp,
                fontWeight = FontWeight(600),
                color = midnightBlack,
            )

            Text(
                modifier = Modifier.padding(
                    start = paddingSmall,
                    top = 10.dp,
                    end = paddingSmall
                ),
                text = stringResource(descriptionResId),
                fontSize = 16.sp,
                fontWeight = FontWeight(400),
                color = NeutralLight,
                textAlign = TextAlign.Center
            )

            // The comparison with true treats a null mainActivity the same as canShowAds being
            // false.
            if (mainActivity?.canShowAds == true) {
                ActionButton(
                    modifier = Modifier.padding(
                        top = padding,
                        start = defaultActionHorPadding,
                        end = defaultActionHorPadding
                    ),
                    onClick = {
                        mainActivity?.log("click_ads_Sub_Ads")
                        model.showRewarded(activity)
                    },
                    textResId = R.string.action_watch_ad,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = DividerLight,
                        contentColor = BackgroundDark
                    )
                )
            }

            BottomActionButton(
                modifier = Modifier.padding(top = 10.dp),
                textResId = R.string.go_premium_action,
                onClick = {
                    mainActivity?.log("click_sub_Sub_Ads")
                    val subscriber = model.subscriber
                    if (subscriber.uiSubscriptionState.value == UISubscriptionState.ReadyToPurchase) {
                        // trySend does not suspend, and its result is ignored, so the tap does
                        // nothing further if the event cannot be delivered.
                        model._goToPremiumEvent.trySend(Unit)
                    } else {
                        // When the state is not ready, the error dialog is shown and loading of
                        // offerings is requested, so a later tap can find the state ready to
                        // purchase.
                        model._subscribeErrorVisible.value = true
                        subscriber.loadOfferingsIfNeed()
                    }
                }
            )
        }
    }

    // Each dialog closes only when its OK handler resets the view model flag; the flag then flows
    // back through the state read above.
    if (isRewardErrorDialogVisible) {
        OkAlertDialog(
            messageResId = R.string.reward_not_ready_message,
            onOkClick = {
                model._rewardErrorVisible.value = false
            }
        )
    }

    if (isSubscribeErrorDialogVisible) {
        OkAlertDialog(
            messageResId = R.string.subscriptions_not_ready_message,
            onOkClick = {
                model._subscribeErrorVisible.value = false
            }
        )
    }
}

/**
 * Shows a message dialog with a single OK button. onDismissRequest does nothing, so a back press
 * or an outside tap leaves it open, and onOkClick must clear whatever state keeps it shown.
 */
@Composable
fun OkAlertDialog(
    @StringRes messageResId: Int,
    onOkClick: () -> Unit
) {
    AlertDialog(
        onDismissRequest = {},
        confirmButton = {
            TextButton(onClick = onOkClick) {
                Text("OK")
            }
        },
        text = {
            Text(stringResource(messageResId))
        }
    )
}
