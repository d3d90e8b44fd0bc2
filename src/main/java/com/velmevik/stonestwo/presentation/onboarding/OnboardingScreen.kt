/*
 * Runs the onboarding flow as a horizontal pager over OnboardingContent entries, ending on a
 * subscription paywall unless the user is subscribed, premium or subscribing failed. View model
 * flows for the weekly price, subscription state, error-dialog flag and organic flag are collected
 * as lifecycle-aware Compose state, and they decide which pages exist, what the paywall says and
 * which overlays show. A single bottom button over the pager advances a page, closes onboarding or
 * starts a purchase, depending on the current page and subscription state. Cancel and close events
 * from the view model are collected for the screen's lifetime, and each page change is logged.
 * OnboardingFeature draws one benefit row on the paywall.
 */
package com.velmevik.stonestwo.presentation.onboarding

import android.app.Activity
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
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
import com.velmevik.platforms.premium.subscription.UISubscriptionState
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.presentation.subscription.OkAlertDialog
import com.velmevik.stonestwo.presentation.ui.padding
import com.velmevik.stonestwo.presentation.ui.paddingHuge
import com.velmevik.stonestwo.presentation.ui.components.AnimatedBottomActionButton
import com.velmevik.stonestwo.presentation.ui.components.BottomActionButton
import com.velmevik.stonestwo.presentation.ui.components.dataLoading.Loading
import com.velmevik.stonestwo.presentation.ui.theme.BackgroundDark
import com.velmevik.stonestwo.utils.appendStringRes
import com.velmevik.stonestwo.utils.appendStringResColored
import com.velmevik.stonestwo.utils.clickableBorderless
import com.velmevik.stonestwo.utils.collectInDisposableEffectWithLifecycle
import com.stonecheck.R
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * Draws one paywall benefit as an outlined row with an icon then white text. The caller's modifier
 * comes first, so outer spacing it adds sits outside the border, while the fixed padding applied
 * after the border keeps the content inset from it.
 */
@Composable
fun OnboardingFeature(
    modifier: Modifier = Modifier,
    @DrawableRes imageResId: Int,
    @StringRes textResId: Int,
) {
    // Border comes before padding in the chain, so the rounded outline follows the row's outer
    // bounds and the 16/15/24/15 dp padding lies inside it.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .border(
                width = 1.dp,
                color = MaterialTheme.colorScheme.primary,
                shape = RoundedCornerShape(12.dp)
            )
            .padding(start = 16.dp, top = 15.dp, end = 24.dp, bottom = 15.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The icon is decorative (null description), so accessibility services read only the label
        // text.
        Image(
            painter = painterResource(id = imageResId),
            contentDescription = null,
        )
        Text(
            text = stringResource(id = textResId),
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight(400)
        )
    }
}

/**
 * Hosts the whole onboarding pager plus the shared bottom button. The close callback is invoked
 * either from the button or from the paywall's close paths, and the screen never navigates on its
 * own otherwise.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun OnboardingScreen(
    viewModel: OnboardingVM = koinViewModel(),
    close: () -> Unit
) {
    val context = LocalContext.current
    // The cast throws ClassCastException if the composition's context is not an Activity, so this
    // screen must be hosted directly in an Activity; purchases and ad calls below need that
    // Activity.
    val host = context as Activity
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so these
    // values freeze while the screen is in the background and refresh on return.
    val priceWeekly: String by viewModel.priceWeeklyOffer3DaysTrial.collectAsStateWithLifecycle()

    val uiSubscriptionState by viewModel.uiSubscriptionState.collectAsStateWithLifecycle()
    val subscribeErrorVisibleState by viewModel.subscribeErrorVisibleSF.collectAsStateWithLifecycle()
    // The organic flag switches the paywall title, disclaimer, legal row and button label between
    // two variants.
    val isOrganicState by viewModel.isOrganicSF.collectAsStateWithLifecycle()

    // A cancelled purchase shows an interstitial, but only when the host is MainActivity; in any
    // other Activity the event is consumed with no effect.
    viewModel.onUserCancelledEvent.collectInDisposableEffectWithLifecycle {
        if (host is MainActivity) host.showInterAd()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = BackgroundDark),
        contentAlignment = Alignment.TopStart
    ) {
        // The subscription page is left out once the user is subscribed, premium or subscribing failed
        val contentList =
            if (uiSubscriptionState == UISubscriptionState.SubscribedSuccess || viewModel.premiumStatusProvider.isPremium || uiSubscriptionState is UISubscriptionState.SubError) {
                // Dropping the last entry shrinks the pager, so on the new last page the Continue
                // button's page-1 branch below closes onboarding instead of scrolling to a page
                // that no longer exists.
                OnboardingContent.entries.dropLast(1).toTypedArray()
            } else {
                OnboardingContent.entries.toTypedArray()
            }
        // Page count follows contentList, which is rebuilt every recomposition from the
        // subscription state and premium flag.
        val pagerState = rememberPagerState(pageCount = { contentList.size })
        // Keyed on pagerState, so the collector starts once per pager state and is cancelled when
        // the screen leaves composition.
        LaunchedEffect(pagerState) {
            // snapshotFlow emits the current page first, then each distinct change. Opening the
            // screen logs "onboarding_page_0", and swiping back and forth logs every visit again,
            // with its screen view.
            snapshotFlow { pagerState.currentPage }.collect {
                // The page index is logged, not the content type, so after the last page is
                // dropped the same index still maps to the same event name.
                if (host is MainActivity) host.log("onboarding_page_$it")
                ScreenViewLogger<Int>(host).emit(it)
            }
        }
        // A close request from the view model is ignored on every page except the paywall, so a
        // late close event cannot skip the intro pages.
        viewModel.onCloseEvent.collectInDisposableEffectWithLifecycle {
            if (contentList[pagerState.currentPage] == OnboardingContent.Subscription) {
                close()
            }
        }
        // Each page lambda gets the page index and maps it through contentList, so page content
        // always matches the currently filtered list.
        HorizontalPager(
            state = pagerState, modifier = Modifier
                .fillMaxWidth(),
        ) {
            val content = contentList[it]
            when (content) {
                // Offer page: a full-width background image, a header with two offset highlighted
                // labels, and a bottom-anchored styled title.
                OnboardingContent.Offer -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Image(
                            painter = painterResource(id = content.imageResId),
                            contentDescription = null,
                            modifier = Modifier.fillMaxWidth(),
                            alignment = Alignment.Center,
                            contentScale = ContentScale.FillWidth
                        )
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            TopHighlightedHeader(
                                modifier = Modifier
                                    .statusBarsPadding()
                                    .align(Alignment.CenterHorizontally)
                                    .padding(top = 29.dp)
                            )
                            // Spacer weights 4 and 1 split the free width 4/5 before and 1/5 after
                            // the label, pushing it toward the end edge; the next row mirrors this
                            // with 1 and 4, so the two labels sit staggered.
                            Row(
                                modifier = Modifier.padding(top = 40.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                Spacer(modifier = Modifier.weight(4f, true))
                                HighlightedText(textResId = R.string.real_stone)
                                Spacer(modifier = Modifier.weight(1f, true))
                            }
                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                Spacer(modifier = Modifier.weight(1f, true))
                                HighlightedText(textResId = R.string.onboarding_formula)
                                Spacer(modifier = Modifier.weight(4f, true))
                            }
                        }
                        // Four string resources are joined with single spaces; the second and
                        // fourth parts are appended in the highlight color so the title reads as
                        // alternating plain and colored words.
                        val text = buildAnnotatedString {
                            appendStringRes(content.onb_title_start)
                            append(" ")
                            appendStringResColored(content.onb_title_2_h)
                            append(" ")
                            appendStringRes(content.onb_title_3)
                            append(" ")
                            appendStringResColored(content.onb_title_4_h)
                        }
                        // Vertical padding of 184 dp adds space on top and bottom, and with
                        // BottomCenter alignment the title's last line ends 184 dp above the page
                        // bottom, clear of the overlaid bottom button.
                        Text(
                            modifier = Modifier
                                .align(Alignment.BottomCenter)
                                .padding(horizontal = paddingHuge, vertical = 184.dp),
                            text = text,
                            color = Color.White,
                            fontSize = 30.sp,
                            fontWeight = FontWeight(600),
                            style = MaterialTheme.typography.bodyLarge.copy(
                                shadow = Shadow(
                                    color = BackgroundDark,
                                    offset = Offset(4f, 4f),
                                    blurRadius = 4f
                                )
                            ),
                            textAlign = TextAlign.Start,
                            lineHeight = 34.sp,
                        )
                    }
                }

                // Vision page uses the same title layout as Offer but no header labels.
                OnboardingContent.Vision -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The 164 dp bottom padding combined with BottomCenter alignment lifts the
                        // image so its lower edge sits just below the title area rather than
                        // behind the button.
                        Image(
                            painter = painterResource(id = content.imageResId),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 164.dp),
                            alignment = Alignment.BottomCenter,
                            contentScale = ContentScale.FillWidth
                        )

                        val text = buildAnnotatedString {
                            appendStringRes(content.onb_title_start)
                            append(" ")
                            appendStringResColored(content.onb_title_2_h)
                            append(" ")
                            appendStringRes(content.onb_title_3)
                            append(" ")
                            appendStringResColored(content.onb_title_4_h)
                        }
                        Text(
                            modifier = Modifier
                                .align(Alignment.BottomCenter)
                                .padding(horizontal = paddingHuge, vertical = 184.dp),
                            text = text,
                            color = Color.White,
                            fontSize = 30.sp,
                            fontWeight = FontWeight(600),
                            style = MaterialTheme.typography.bodyLarge.copy(
                                shadow = Shadow(
                                    color = BackgroundDark,
                                    offset = Offset(4f, 4f),
                                    blurRadius = 4f
                                )
                            ),
                            textAlign = TextAlign.Start,
                            lineHeight = 34.sp,
                        )
                    }
                }

                // Paywall page; it exists only while contentList still contains Subscription, and
                // the loading overlay and error dialog below belong to it.
                OnboardingContent.Subscription -> {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(color = BackgroundDark),
                        contentAlignment = Alignment.TopStart

                    ) {
                        // The 210 dp bottom padding reserves the lower part of the page for the
                        // legal row and the animated subscribe button drawn outside the pager.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(bottom = 210.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.img_care_glow),
                                contentDescription = null,
                                modifier = Modifier.fillMaxWidth(),
                                alignment = Alignment.Center,
                                contentScale = ContentScale.FillWidth
                            )
                            // The close icon is placed after the glow image in the Box, so it
                            // draws on top and receives taps first.
                            Image(
                                painter = painterResource(id = R.drawable.ic_dark_sub_close),
                                contentDescription = null,
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .statusBarsPadding()
                                    .padding(padding)
                                    // Closing from the X logs the click and shows the
                                    // interstitial first, the same as a cancelled purchase.
                                    .clickableBorderless(CloseSubscriptionClick(host, close))
                            )
                            Column(
                                modifier = Modifier
                                    .fillMaxSize(),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                // The weighted spacer takes all leftover height, pushing the
                                // title, features and disclaimer down against the reserved bottom
                                // area.
                                Spacer(modifier = Modifier.weight(1f, true))
                                // Organic users get one title resource and non-organic users
                                // another; the choice recomposes whenever the organic flag
                                // changes.
                                Text(
                                    text = stringResource(if (isOrganicState) R.string.sub_title else R.string.sub_title_not_organic),
                                    modifier = Modifier
                                        .padding(horizontal = 70.dp),
                                    color = Color.White,
                                    fontSize = 30.sp,
                                    fontWeight = FontWeight(600),
                                    textAlign = TextAlign.Center,
                                    lineHeight = 36.sp,
                                )
                                // Horizontal padding of 70 dp matches the title, so the feature
                                // rows line up with the title's text column; spacedBy puts 10 dp
                                // between rows.
                                Column(
                                    modifier = Modifier
                                        .padding(top = 24.dp)
                                        .padding(horizontal = 70.dp),
                                    verticalArrangement = Arrangement.spacedBy(10.dp),
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    OnboardingFeature(
                                        imageResId = R.drawable.ic_crown,
                                        textResId = R.string.feature_1
                                    )
                                    OnboardingFeature(
                                        imageResId = R.drawable.ic_users2,
                                        textResId = R.string.large_base_of_crystals
                                    )
                                    OnboardingFeature(
                                        imageResId = R.drawable.ic_bell,
                                        textResId = R.string.feature_3
                                    )
                                }
                                // The disclaimer depends on the organic flag: organic users see a
                                // price sentence plus the renewal note, non-organic users see only
                                // a single auto-renewal sentence.
                                val disclaimer = buildAnnotatedString {
                                    if (isOrganicState) {
                                        appendStringRes(R.string.price_start)
                                        append(" ")
                                        withStyle(
                                            style = SpanStyle(color = Color(0xFFBCB0F8)),
                                        ) {
                                            // The weekly price string is substituted into the
                                            // middle resource and colored separately; until the
                                            // price flow emits, whatever initial value it holds is
                                            // shown here.
                                            append(
                                                stringResource(
                                                    R.string.price_middle,
                                                    priceWeekly
                                                )
                                            )
                                        }
                                        // A hard line break keeps the renewal note on its own line
                                        // under the price sentence.
                                        append("\n")
                                        appendStringRes(R.string.auto_renewable_subscriptions)
                                    } else {
                                        appendStringRes(R.string.auto_renewable_subscription)
                                    }
                                }
                                Text(
                                    modifier = Modifier.padding(top = 24.dp),
                                    text = disclaimer,
                                    color = Color.White,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight(400),
                                    textAlign = TextAlign.Center,
                                )
                            }
                        }
                        // The Terms, Privacy and Restore row appears only for organic users and
                        // sits above the system navigation bar via navigationBarsPadding.
                        if (isOrganicState) {
                            Row(
                                modifier = Modifier
                                    .navigationBarsPadding()
                                    .padding(vertical = 10.dp)
                                    .fillMaxWidth()
                                    .align(Alignment.BottomCenter),
                                horizontalArrangement = Arrangement.Absolute.Center,
                                verticalAlignment = Alignment.Top,
                            ) {
                                // The URI handler is read inside the Row's composition so each
                                // link lambda captures it for later clicks.
                                val uriHandler = LocalUriHandler.current
                                LegalText(
                                    textResId = R.string.terms,
                                    color = Color(0xFFB5B5B5),
                                    onClick = { uriHandler.openUri("https://legal.example/terms") }
                                )
                                Text(
                                    modifier = Modifier.padding(8.dp),
                                    text = stringResource(R.string.delimiter_legal),
                                    color = Color(0xFFB5B5B5),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight(400),
                                )
                                LegalText(
                                    textResId = R.string.privacy,
                                    color = Color(0xFFB5B5B5),
                                    onClick = { uriHandler.openUri("https://legal.example/privacy") }
                                )
                                Text(
                                    modifier = Modifier.padding(8.dp),
                                    text = stringResource(R.string.delimiter_legal),
                                    color = Color(0xFFB5B5B5),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight(400),
                                )
                                // Restore goes through the view model rather than the subscriber
                                // directly, unlike the purchase call on the bottom button.
                                LegalText(
                                    textResId = R.string.restore,
                                    color = Color(0xFFB5B5B5),
                                    onClick = { viewModel.restore() }
                                )
                            }
                        }
                    }
                    // The loading overlay covers the paywall while products load or a purchase is
                    // in progress; being inside this branch, it only appears when the paywall page
                    // is composed.
                    if (uiSubscriptionState == UISubscriptionState.LoadingProducts || uiSubscriptionState == UISubscriptionState.Purchasing) {
                        Loading()
                    }
                    // The dialog needs both the visibility flag and a SubError state; both OK and
                    // outside-dismiss call hideSubscribeError, so the flag decides whether it
                    // shows again.
                    if (subscribeErrorVisibleState && uiSubscriptionState is UISubscriptionState.SubError) {
                        // The explicit cast is needed because uiSubscriptionState is a delegated
                        // property, so the is-check above cannot smart-cast it.
                        val errorType =
                            (uiSubscriptionState as UISubscriptionState.SubError).errorType
                        OkAlertDialog(
                            title = stringResource(id = errorType.titleResId),
                            message = stringResource(id = errorType.userMessageResId),
                            onOkClick = { viewModel.hideSubscribeError() },
                            onDismissRequest = { viewModel.hideSubscribeError() }
                        )
                    }
                }
            }
        }
        // Read during composition, so the button below is rebuilt on every page change and its
        // onClick captures that page's index.
        val page = pagerState.currentPage
        val scope = rememberCoroutineScope()
        // getOrNull guards against a currentPage beyond a freshly shortened list, for example
        // right after the paywall is dropped, returning null instead of throwing.
        val currentStage = contentList.getOrNull(page)
        // On the paywall the plain Continue button is swapped for the animated one, whose label
        // follows the organic flag.
        if (currentStage == OnboardingContent.Subscription) {
            // The subscribe click is logged only under MainActivity, but the purchase runs with
            // any Activity host.
            AnimatedBottomActionButton(
                Modifier.align(Alignment.BottomCenter),
                if (isOrganicState) R.string.subscribe else R.string.action_continue,
                90.dp,
                onClick = {
                    if (host is MainActivity) host.log("click_button_subscribe")
                    viewModel.subscriber.purchase(host)
                }
            )
        } else {
            BottomActionButton(
                modifier = Modifier.align(Alignment.BottomCenter),
                textResId = R.string.action_continue,
                onClick = {
                    if (page == 1) {
                        // On page 1 a subscribed or premium user finishes onboarding here, because
                        // the paywall is not in the list for them.
                        if (uiSubscriptionState == UISubscriptionState.SubscribedSuccess || viewModel.premiumStatusProvider.isPremium) {
                            close()
                        } else {
                            // After a failed subscription the paywall is also gone, so Continue
                            // shows an interstitial first and then closes; any other state scrolls
                            // on to the paywall.
                            when (uiSubscriptionState) {
                                is UISubscriptionState.SubError -> {
                                    if (host is MainActivity) host.showInterAd()
                                    close()
                                }

                                else -> {
                                    // With the paywall still present, page 1 + 1 = 2 is the
                                    // Subscription page.
                                    scope.launch { pagerState.animateScrollToPage(page + 1) }
                                }
                            }
                        }
                    } else {
                        // From any page other than 1 the button always animates one page forward;
                        // scope survives recompositions, so the scroll is not cancelled by the
                        // page change it causes.
                        scope.launch { pagerState.animateScrollToPage(page + 1) }
                    }
                }
            )
        }
    }
}
