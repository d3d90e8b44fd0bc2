/*
 * Runs the app's startup sequence and ad gating. The splash screen is held while billing starts
 * and the initial premium status is settled. After that, the consent request runs and then the ad
 * SDK is initialized. Content replaces the splash after a fixed delay. The shared fields
 * consentInformation and onAppOpenCachedFun let ad actions requested before consent (onStart,
 * showAppOpenAd) be parked and replayed once ad caching reports done through onCacheDone. Incoming
 * intents are checked for push opens for analytics, and a notification channel is created when
 * permission is granted.
 */
package com.velmevik.stonestwo

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.velmevik.stonestwo.presentation.ui.theme.StonesTwoTheme
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.stonecheck.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class MainActivity : ComponentActivity() {

    val viewModel: MainVM by viewModel()

    /**
     * Holds at most one parked ad action while canShowAds is false. A later onStart or
     * showAppOpenAd overwrites it, so only the most recent deferred action ever runs.
     */
    private var onAppOpenCachedFun: (() -> Unit)? = null
    /**
     * Stays null until requestConsentInformation runs, and canShowAds is false while it is null.
     */
    var consentInformation: ConsentInformation? = null

    private lateinit var splashScreen: SplashScreen

    private val notificationManagerCompat: NotificationManagerCompat by lazy {
        NotificationManagerCompat.from(this)
    }
    private val channelId by lazy {
        getString(R.string.fcm_notification_channel_id)
    }

    /**
     * Fetches the consent state and asks for an update. On success, if ads can already be
     * requested, it goes straight to loadForm with a null error; otherwise the form is shown if
     * required and loadForm runs as its callback. On failure it only logs, so initAd is not
     * reached on that path.
     */
    private fun requestConsentInformation() {
        val params = ConsentRequestParameters
            .Builder()
            .build()

        val cInfo = UserMessagingPlatform.getConsentInformation(this)
        consentInformation = cInfo
        timber.log.Timber.i(
            "MainActivity-TAG requestConsentInformation()\n" +
                    "consentInformation?.getPrivacyOptionsRequirementStatus: ${cInfo?.privacyOptionsRequirementStatus}\n" +
                    "consentInformation?.consentStatus: ${cInfo?.consentStatus}\n" +
                    "consentInformation?.canRequestAds(): ${cInfo?.canRequestAds()}\n" +
                    "consentInformation?.isConsentFormAvailable: ${cInfo?.isConsentFormAvailable}"
        )

        if (cInfo != null) {
            val loadForm: (formError: FormError?) -> Unit = { error ->
                timber.log.Timber.i(
                    "MainActivity-TAG requestConsentInformation() requestConsentInfoUpdate\n" +
                            "loadAndShowError: $error\n" +
                            "consentInformation?.getPrivacyOptionsRequirementStatus: ${consentInformation?.privacyOptionsRequirementStatus}\n" +
                            "consentInformation?.consentStatus: ${consentInformation?.consentStatus}\n" +
                            "consentInformation?.canRequestAds(): ${consentInformation?.canRequestAds()}\n" +
                            "consentInformation?.isConsentFormAvailable: ${consentInformation?.isConsentFormAvailable}\n" +
                            "isPrivacyOptionsRequired: $isPrivacyOptionsRequired\n" +
                            "canShowAds: $canShowAds"
                )
                if (canShowAds) {
                    // For premium users, ad init waits on isFreeFlow while the activity is at
                    // least STARTED. Every true emission calls initAd again.
                    if (viewModel.premiumStatusProvider.isPremium) {
                        lifecycleScope.launch {
                            viewModel.isFreeFlow
                                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                                .collectLatest { isOnStart ->
                                    if (isOnStart) {
                                        viewModel.platformsInitializer.initAd(this@MainActivity, onCacheDone)
                                    }
                                }
                        }
                    } else {
                        // Non-premium users get ad init once, immediately.
                        viewModel.platformsInitializer.initAd(this, onCacheDone)
                    }
                }
            }

            val onSuccess: () -> Unit = {
                timber.log.Timber.i(
                    "MainActivity-TAG requestConsentInformation() requestConsentInfoUpdate\n" +
                            "onSuccess"
                )
                if (UserMessagingPlatform.getConsentInformation(this).canRequestAds()) {
                    loadForm.invoke(null)
                } else {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, loadForm)
                }
            }
            val onFailure: (requestConsentError: FormError) -> Unit = { requestConsentError ->
                timber.log.Timber.w(
                    "MainActivity-TAG requestConsentInformation()\n" +
                            "requestConsentError.errorCode: ${requestConsentError.errorCode}\n" +
                            "requestConsentError.message: ${requestConsentError.message}"
                )
            }

            cInfo.requestConsentInfoUpdate(
                this,
                params,
                onSuccess,
                onFailure
            )
        }
    }

    /**
     * Passed to initAd and runs the parked action at most once. Invoking and then nulling it means
     * a repeated cache-done callback does nothing unless a new action was parked in between.
     */
    private val onCacheDone: () -> Unit = {
        onAppOpenCachedFun?.invoke()
        onAppOpenCachedFun = null
    }

    /**
     * True when consent info exists and privacy options are not REQUIRED, or when the SDK reports
     * it can request ads. Example: status REQUIRED and canRequestAds false gives false;
     * consentInformation null gives false.
     */
    val canShowAds: Boolean
        get() = (consentInformation != null && !isPrivacyOptionsRequired)
                || consentInformation?.canRequestAds() == true

    val isPrivacyOptionsRequired
        get() = consentInformation?.privacyOptionsRequirementStatus ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

    fun log(eventName: String) {
        viewModel.analyticsManager.log(eventName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash is installed before super.onCreate, and a keep-on-screen condition of true
        // holds it until the delayed block below releases it.
        splashScreen = installSplashScreen()
        splashScreen.setKeepOnScreenCondition { true }
        super.onCreate(savedInstanceState)

        Timber.d("MainActivity-TAG, onCreate()")

        // On each entry to STARTED, collects the app-open ad to display and shows it whenever a
        // non-null value arrives.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.displayingOpenAdd
                    .collect { if (it != null) it.appOpenAd.show(this@MainActivity) }
            }
        }

        viewModel.platformsInitializer.initBilling(this)
        // Consent is requested only after premium status is settled: directly if the callback
        // reports it defined, otherwise on each true emission of initialPremiumStatusDefined while
        // STARTED.
        viewModel.platformsInitializer.defineInitialPremiumStatus { isPremiumStatusDefined ->
            Timber.d("MainActivity-TAG, onCreate()\n" + "isPremiumStatusDefined: $isPremiumStatusDefined")
            if (isPremiumStatusDefined) {
                requestConsentInformation()
            } else lifecycleScope.launch {
                viewModel.initialPremiumStatusDefined
                    .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                    .collectLatest { isPremiumStatusDefined ->
                        if (isPremiumStatusDefined) {
                            requestConsentInformation()
                        }
                    }
            }
        }

        WindowCompat.setDecorFitsSystemWindows(window, false)

        lifecycleScope.launch {
            // The UI appears after a fixed 4000 ms regardless of whether billing, consent or ads
            // have finished, and the splash is released right after setContent.
            delay(4000)
            val content = @Composable {
                // Written during composition, so the stored width follows configuration changes
                // that recompose this lambda.
                viewModel.uiDataRepository.screenWidth = LocalConfiguration.current.screenWidthDp.dp
                StonesTwoTheme(window, false) { MainScreen() }
            }
            setContent(content = content)

            splashScreen.setKeepOnScreenCondition { false }
        }

        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later reads of intent see this one rather than the
        // launch intent.
        setIntent(intent)
        handleIntent(intent)
    }

    fun handleIntent(intent: Intent) {
        // A push open is logged when the click extra is present or the collapse key matches; any
        // other intent logs nothing.
        val collapse = intent.extras?.getString("collapse_key")
        if (
            intent.hasExtra("FCM_NOTIFICATION_CLICK_BUNDLE_KEY")
            || collapse == "com.stonecheck"
        ) {
            viewModel.analyticsManager.log("open_push")
        }
    }

    fun onNotificationsPermissionGranted() {
        // The channel is built only if none exists under channelId, but addReminders is called on
        // every invocation.
        val channel = notificationManagerCompat.getNotificationChannel(channelId)
        if (channel == null) {
            val channelCompat = NotificationChannelCompat.Builder(channelId, NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(
                "FCM notification channel"
            ).setDescription(
                "FCM notification channel"
            ).build()

            notificationManagerCompat.createNotificationChannel(channelCompat)
        }

        viewModel.addReminders()
    }

    override fun onStart() {
        super.onStart()
        // When ads are allowed, viewModel.onStart runs now and any parked action is dropped.
        // Otherwise the call is parked until onCacheDone fires.
        if (canShowAds) {
            viewModel.onStart()
            onAppOpenCachedFun = null
        } else {
            onAppOpenCachedFun = {
                viewModel.onStart()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Both leave-app flags are set on every stop.
        val backToAppAdLauncher = viewModel.backToAppAdLauncher
        backToAppAdLauncher.isUserLeftApp = true
        backToAppAdLauncher.isUserLeftAppMSF.value = true
    }

    /**
     * Uses the same deferral as onStart and shares the same single slot, so a call here replaces a
     * parked onStart and vice versa.
     */
    fun showAppOpenAd() {
        if (canShowAds) {
            viewModel.showAppOpenAd()
            onAppOpenCachedFun = null
        } else {
            onAppOpenCachedFun = {
                viewModel.showAppOpenAd()
            }
        }
    }

    fun showInterAd() {
        // Does nothing while canShowAds is false.
        if (canShowAds) viewModel.interstitialAd.showIfAvailable(this)
    }

    fun showInterAdOnRecognitionEnter() {
        // Alternates on each call. Example: count 0 becomes 1 with no ad; the next call resets 1
        // to 0 and tries showIfAvailable, so an ad is attempted every second entry.
        if (viewModel.recognitionEnterCount == 0) {
            viewModel.recognitionEnterCount = 1
        } else {
            viewModel.recognitionEnterCount = 0
            viewModel.interstitialAd.showIfAvailable(this)
        }
    }
}
