/*
 * Builds one Google Mobile Ads banner view per composition, starts its request at once and reports
 * success or failure through isLoaded. The view is destroyed when the composable leaves the
 * composition.
 */
package com.velmevik.platforms.ad.banner

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import timber.log.Timber

private const val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"

/**
 * The nav bar's ad banner. isLoaded reports whether a banner ad is loaded.
 */
@Composable
fun Banner(
    modifier: Modifier = Modifier,
    isLoaded: (Boolean) -> Unit,
    log: (String) -> Unit,
) {
    val context = LocalContext.current
    // remember keeps the same AdView across recompositions, so the request is sent once and the
    // listener keeps the isLoaded lambda from the first composition.
    val adView = remember {
        AdView(context).apply {
            setAdSize(AdSize.BANNER)
            adUnitId = AD_UNIT_ID
            adListener = object : AdListener() {
                override fun onAdLoaded() {
                    isLoaded(true)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Timber.w("Banner-TAG, onAdFailedToLoad ${loadAdError.message}")
                    // A failed load only reports false; no retry is made here.
                    isLoaded(false)
                }
            }
            // The request starts while the view is being built, before AndroidView attaches it.
            loadAd(AdRequest.Builder().build())
        }
    }
    // Keyed on the remembered view, so destroy runs once, when the composable leaves the
    // composition.
    DisposableEffect(adView) {
        onDispose { adView.destroy() }
    }
    // The factory hands back the view already built instead of creating a new one.
    AndroidView(modifier = modifier, factory = { adView })
}
