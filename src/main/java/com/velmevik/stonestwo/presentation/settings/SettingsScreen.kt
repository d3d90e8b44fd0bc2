/*
 * Renders the settings list as a column of tappable rows, each of which logs an event through
 * MainActivity.log and then starts a share sheet, the store listing, a web page, a prefilled
 * support email or the consent privacy options form. Premium state comes from
 * SettingsViewModel.isPremium, collected with lifecycle awareness, and decides whether the premium
 * banner at the bottom is shown. SettingsItem is the shared row layout used by every entry. The
 * share, support and first rate launches catch ActivityNotFoundException and log it through
 * Timber, so a missing handler app leaves the tap with no visible effect.
 */
package com.velmevik.stonestwo.presentation.settings

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.net.toUri
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.data.googlePlay.GooglePlayMarket
import com.velmevik.stonestwo.presentation.ui.components.BackTitledAppBar
import com.velmevik.stonestwo.presentation.ui.components.BackTopGradientScaffold
import com.velmevik.stonestwo.presentation.ui.components.PremiumBanner
import com.velmevik.stonestwo.presentation.ui.padding
import com.velmevik.stonestwo.presentation.ui.paddingSmall
import com.google.android.ump.UserMessagingPlatform
import com.stonecheck.R
import org.koin.androidx.compose.koinViewModel
import timber.log.Timber

/**
 * The caller owns navigation through onBackClick and onPremiumClick, while model defaults to a
 * Koin-provided SettingsViewModel that a caller may replace with its own instance.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    model: SettingsViewModel = koinViewModel(),
    onBackClick: () -> Unit,
    onPremiumClick: () -> Unit
) {
    val premiumSubscribed by model.isPremium.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // The safe cast yields null when the context is not MainActivity, and then every activity?.log
    // call does nothing and the privacy options row is not composed.
    val activity = context as? MainActivity
    // Keyed on Unit, the effect runs once when the screen enters composition, so the view event is
    // logged once per visit rather than on every recomposition.
    LaunchedEffect(Unit) {
        activity?.log("view_settings_screen")
    }

    BackTopGradientScaffold {
        Column {
            BackTitledAppBar(
                title = R.string.settings_title,
                onBackClick = onBackClick,
            )
            val handler = LocalUriHandler.current
            // generateAppLinks and showPrivacyOptionsForm both take an Activity, taken here from
            // the same composition context.
            val hostActivity = context as Activity
            // Both strings are resolved during composition because stringResource is composable
            // and cannot be called from inside the onClick lambdas below.
            val inviteSubject = stringResource(id = R.string.intive_subject)
            val inviteText = stringResource(id = R.string.invite_text)

            // Only the first row gets the 10dp top padding, which separates the list from the app
            // bar.
            SettingsItem(
                modifier = Modifier.padding(top = 10.dp),
                iconResId = R.drawable.ic_invite,
                textResId = R.string.settings_invite,
                onClick = {
                    activity?.log("settings_click_share")

                    val link = GooglePlayMarket.App.generateAppLinks(hostActivity)
                    // Just using store https link
                    val uri = link.url.toUri()
                    val intent = Intent().apply {
                        // ACTION_SEND with type text/plain lets any text-sharing app handle it,
                        // and the body is the invite text, a newline, then the store https url.
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_SUBJECT, inviteSubject)
                        putExtra(Intent.EXTRA_TEXT, "$inviteText\n${uri}")
                        type = "text/plain"
                    }
                    try {
                        // With no app able to handle the share, the exception is only logged and
                        // the tap has no visible effect.
                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Timber.e(e, "No activity to send text")
                    }
                }
            )
            SettingsItem(
                iconResId = R.drawable.ic_rate,
                textResId = R.string.settings_rate,
                onClick = {
                    activity?.log("settings_click_rate")
                    val link = GooglePlayMarket.App.generateAppLinks(hostActivity)
                    try {
                        // The deeplink is first restricted with setPackage to the store package,
                        // and if that app is absent startActivity throws ActivityNotFoundException
                        // and the catch falls back to the https url.
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = link.deeplink.toUri()
                        intent.setPackage("com.android.vending")
                        // FLAG_ACTIVITY_NEW_TASK starts the store page in its own task rather than
                        // on top of this screen's task.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Timber.w(e)

                        // The fallback sets no package, so whatever app handles the https url,
                        // typically a browser, opens the listing.
                        val intent = Intent(Intent.ACTION_VIEW, link.url.toUri())
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                    }
                }
            )
            // LocalUriHandler hands the fixed page address to the platform, which opens it in the
            // default handler for web links.
            SettingsItem(
                iconResId = R.drawable.ic_privacy_policy,
                textResId = R.string.privacy_policy,
                onClick = {
                    activity?.log("settings_click_privacy_policy")
                    handler.openUri("https://app-site.example/privacy_android.html")
                }
            )
            // This row works the same way as the privacy policy row, opening a different fixed web
            // page.
            SettingsItem(
                iconResId = R.drawable.ic_document,
                textResId = R.string.terms_of_use,
                onClick = {
                    activity?.log("settings_click_terms_of_use")
                    handler.openUri("https://app-site.example/terms.html")
                }
            )
            // ACTION_SENDTO with bare mailto data matches only email apps, and the recipient,
            // subject and body arrive as extras.
            SettingsItem(
                iconResId = R.drawable.ic_share,
                textResId = R.string.settings_support,
                onClick = {
                    activity?.log("settings_click_support")
                    val intent = Intent(Intent.ACTION_SENDTO).apply {
                        data = Uri.parse("mailto:")
                        putExtra(Intent.EXTRA_EMAIL, arrayOf("support@app-site.example"))
                        putExtra(Intent.EXTRA_SUBJECT, "Feature and Improvements Request")
                        // The body lists app name, version, kernel version from os.version with
                        // the build incremental, Android release, SDK level, device with
                        // manufacturer and model with product, closed by a dashed line and a blank
                        // line.
                        putExtra(
                            Intent.EXTRA_TEXT,
                            StringBuilder()
                                .append("Support information:" + "\n")
                                .append("App name: " + context.getString(R.string.app_name) + "\n")
                                .append(
                                    "App version: " + try {
                                        // The PackageInfoFlags overload of getPackageInfo exists
                                        // from API 33 (TIRAMISU), so older devices use the
                                        // int-flags overload, and flags of 0 request no optional
                                        // package data.
                                        val packageInfo =
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                                                context.packageManager.getPackageInfo(
                                                    context.packageName,
                                                    PackageManager.PackageInfoFlags.of(0)
                                                )
                                            else context.packageManager.getPackageInfo(
                                                context.packageName,
                                                0
                                            )
                                        // prints something like: 3.0 (14)
                                        packageInfo.versionName + " (" +
                                                PackageInfoCompat.getLongVersionCode(packageInfo) + ")"
                                    } catch (e: PackageManager.NameNotFoundException) {
                                        // If the app's own package cannot be found, the version
                                        // reads "[UNKNOWN]" and the email is still built and sent.
                                        e.printStackTrace()
                                        "[UNKNOWN]"
                                    } + "\n")
                                .append("OS Version: " + System.getProperty("os.version") + " [" + Build.VERSION.INCREMENTAL + "]" + "\n")
                                .append("Android Version: " + Build.VERSION.RELEASE + "\n")
                                .append("OS API Level: " + Build.VERSION.SDK_INT + "\n")
                                .append("Device: " + Build.DEVICE + " [" + Build.MANUFACTURER + "]" + "\n")
                                .append("Model: " + Build.MODEL + " [" + Build.PRODUCT + "]" + "\n")
                                .append("--------" + "\n\n")
                                .toString()
                        )
                    }
                    try {
                        // When no email app is installed, the exception is logged and nothing
                        // opens.
                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Timber.e(e, "No activity to send support email")
                    }
                }
            )
            // This row is composed only when the host is MainActivity and its
            // isPrivacyOptionsRequired is true at composition time.
            activity?.let {
                if (it.isPrivacyOptionsRequired) {
                    // Tapping opens the UMP privacy options form, whose callback receives a form
                    // error that may be null, and the callback logs that error and then the
                    // consent fields read through it.consentInformation with safe calls.
                    SettingsItem(
                        iconResId = R.drawable.ic_privacy_policy,
                        textResId = R.string.privacy_settings,
                        onClick = {
                            UserMessagingPlatform.showPrivacyOptionsForm(hostActivity) { error ->
                                Timber.w("SettingsScreen-TAG showPrivacyOptionsForm()\nformError?.errorCode: ${error?.errorCode}\nformError?.message: ${error?.message}\n")

                                // Log the consent state after the form is dismissed
                                Timber.i(
                                    "MainActivity-TAG logConsentInfo()" +
                                            "\nconsentInformation?.getPrivacyOptionsRequirementStatus: ${it.consentInformation?.privacyOptionsRequirementStatus}" +
                                            "\nconsentInformation?.consentStatus: ${it.consentInformation?.consentStatus}" +
                                            "\nconsentInformation?.canRequestAds(): ${it.consentInformation?.canRequestAds()}" +
                                            "\nconsentInformation?.isConsentFormAvailable: ${it.consentInformation?.isConsentFormAvailable}" +
                                            "\nisPrivacyOptionsRequired: ${it.isPrivacyOptionsRequired}" +
                                            "\ncanShowAds: ${it.canShowAds}"
                                )
                            }
                        }
                    )
                }
            }
            // The weighted spacer takes all leftover column height, pushing the premium banner to
            // the bottom, where navigationBarsPadding keeps it above the system navigation bar.
            Spacer(modifier = Modifier.weight(1f))
            // Subscribers never see the banner, and a tap on it logs the event before delegating
            // navigation to onPremiumClick.
            if (!premiumSubscribed) {
                PremiumBanner(
                    modifier = Modifier.navigationBarsPadding(),
                    onClick = {
                        activity?.log("settings_click_subscription")
                        onPremiumClick()
                    }
                )
            }
        }
    }
}

/**
 * The row is full width, and clickable is applied before padding, so the padded area is both the
 * touch target and the ripple bounds.
 */
@Composable
private fun SettingsItem(
    modifier: Modifier = Modifier,
    @DrawableRes iconResId: Int,
    @StringRes textResId: Int,
    onClick: () -> Unit
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = paddingSmall, horizontal = padding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The resolved label serves as the text and also as the contentDescription of both the
        // icon and the trailing arrow.
        val description = stringResource(id = textResId)
        Image(
            painter = painterResource(id = iconResId),
            contentDescription = description
        )

        Text(
            modifier = Modifier.padding(start = padding),
            text = description,
            style = MaterialTheme.typography.bodyLarge,
        )
        // The weighted spacer pushes the trailing arrow to the row's end regardless of label
        // length.
        Spacer(modifier = Modifier.weight(1f))

        // ArrowDropDown points down, and rotating it by 270 degrees makes it point toward the
        // row's end like a chevron.
        Icon(
            imageVector = Icons.Default.ArrowDropDown,
            contentDescription = description,
            modifier = Modifier
                .rotate(270f)
                .padding(end = paddingSmall)
        )
    }
}
