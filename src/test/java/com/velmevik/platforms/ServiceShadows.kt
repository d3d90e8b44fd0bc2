/*
 * Provides Robolectric shadows for the analytics, attribution, subscription and ads SDKs.
 * Reporting calls become service-prefixed strings in Recorded.events, such as
 * "firebase:appopen_view", which tests count or filter by prefix. AppsFlyer's init also keeps the
 * conversion listener so a test can deliver conversion data. ShadowStore answers RevenueCat
 * synchronously, and its static flag chooses between a failing offerings request and a one-package
 * catalogue.
 */
package com.velmevik.platforms

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.android.billingclient.api.ProductDetails
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.revenuecat.purchases.*
import com.revenuecat.purchases.google.toInAppStoreProduct
import com.revenuecat.purchases.interfaces.PurchaseCallback
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback
import com.yandex.metrica.YandexMetrica
import org.robolectric.annotation.*
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/** What the services below received (cleared at each app start), and AppsFlyer's listener. */
object Recorded {
    /**
     * Every access in these shadows and in the tests locks this list object, so adds and reads
     * from different threads do not interleave.
     */
    val events = mutableListOf<String>()
    var conversionListener: AppsFlyerConversionListener? = null
    fun add(event: String) = synchronized(events) { events += event }
    /**
     * Example: with events firebase:a and ads:init, names("firebase") returns [a]; substringAfter
     * keeps the text after the first colon only.
     */
    fun names(service: String) = synchronized(events) { events.filter { it.startsWith("$service:") }.map { it.substringAfter(':') } }
}

@Implements(com.google.firebase.analytics.FirebaseAnalytics::class)
class ShadowFirebaseAnalytics {
    @Implementation
    fun logEvent(name: String, params: Bundle?) = Recorded.add("firebase:$name")
}

@Implements(YandexMetrica::class)
class ShadowYandexMetrica {
    companion object {
        @JvmStatic @Implementation
        fun reportEvent(name: String, params: Map<String, Any>?) = Recorded.add("appmetrica:$name")
    }
}

/** AppsFlyer's SDK object; the answer of its servers (conversion data) is the test's to give. */
@Implements(className = "com.appsflyer.internal.AFb1vSDK")
class ShadowAppsFlyer {
    @RealObject lateinit var real: Any

    @Implementation
    fun init(key: String, listener: AppsFlyerConversionListener?, context: Context): AppsFlyerLib {
        synchronized(Recorded.events) { Recorded.events.clear() }
        Recorded.conversionListener = listener
        // Returns the object being shadowed, filled in by Robolectric through @RealObject, so
        // chained calls on the SDK object keep working.
        return real as AppsFlyerLib
    }

    @Implementation
    fun start(context: Context) {}

    @Implementation
    fun logEvent(context: Context, name: String, params: Map<String, Any>?) = Recorded.add("appsflyer:$name")
}

/**
 * The store behind RevenueCat, whose servers and Play billing are out of reach here: customer info
 * answers at once with the network error RevenueCat gives here (a free user), and so do offerings
 * unless [catalogue] is on, then one weekly package; the user cancels every purchase. Restores go
 * on to the real billing, which is unavailable.
 */
@Implements(Purchases::class)
class ShadowStore {
    companion object {
        /**
         * Read on every getOfferings call, so a test must set it before the app first asks for
         * offerings; it defaults to true.
         */
        @JvmField var catalogue = true
    }

    @Implementation
    fun getCustomerInfo(policy: CacheFetchPolicy, callback: ReceiveCustomerInfoCallback) =
        callback.onError(PurchasesError(PurchasesErrorCode.NetworkError, "offline"))

    @Implementation
    fun getOfferings(callback: ReceiveOfferingsCallback) {
        if (!catalogue) return callback.onError(PurchasesError(PurchasesErrorCode.NetworkError, "offline"))
        // The constructor that takes a JSON string is made accessible by reflection. The JSON
        // describes a one-time product, which toInAppStoreProduct then converts.
        val details = ProductDetails::class.java.getDeclaredConstructor(String::class.java)
            .apply { isAccessible = true }.newInstance(
                """{"productId":"weekly","type":"inapp","title":"Weekly","name":"Weekly","description":"",
                "oneTimePurchaseOfferDetails":{"priceAmountMicros":4990000,"priceCurrencyCode":"USD","formattedPrice":"$4.99"}}"""
            )
        // The package carries the same offering identifier as its offering and has type WEEKLY, so
        // a lookup for a weekly package in the current offering finds it.
        val offering = Offering("offer_3_days_trial", "", emptyMap(),
            listOf(Package("weekly", PackageType.WEEKLY, details.toInAppStoreProduct()!!, "offer_3_days_trial")))
        callback.onReceived(Offerings(offering, mapOf(offering.identifier to offering)))
    }

    @Implementation
    fun purchase(params: PurchaseParams, callback: PurchaseCallback) =
        callback.onError(PurchasesError(PurchasesErrorCode.PurchaseCancelledError, "cancelled"), true)
}

/** The ads stand-in's initialisation and interstitial display, recorded (the display still runs). */
@Implements(com.google.android.gms.ads.MobileAds::class)
class ShadowMobileAds {
    companion object {
        @JvmStatic @Implementation
        fun initialize(context: Context, listener: OnInitializationCompleteListener) = Recorded.add("ads:init")
    }
}

@Implements(InterstitialAd::class)
class ShadowInterstitialAd {
    @RealObject lateinit var real: InterstitialAd

    @Implementation
    fun show(activity: Activity) {
        Recorded.add("ads:interstitial")
        // The @Direct reflector calls the real show and bypasses this shadow, so the ad still
        // displays. Calling real.show directly would re-enter the shadow.
        reflector(Original::class.java, real).show(activity)
    }

    @ForType(InterstitialAd::class)
    interface Original {
        @Direct fun show(activity: Activity)
    }
}
