/*
 * Sends each analytics event to Firebase, AppsFlyer and AppMetrica, and passes AppsFlyer
 * conversion data into the shared IsOrganicDefiner. init must run first. It assigns the Firebase
 * instance, registers the conversion listener, starts AppsFlyer and activates AppMetrica. After
 * that, log sends every event to all three SDKs.
 */
package com.velmevik.platforms.analytics.log

import android.app.Application
import android.content.Context
import androidx.core.os.bundleOf
import com.appsflyer.AppsFlyerConversionListener
import com.velmevik.platforms.analytics.appMetrica.AppMetricaAnalytics
import com.velmevik.platforms.analytics.appsFlyer.AppsFlyerAnalytics
import com.velmevik.platforms.analytics.firebase.FirebaseAnalytics
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import timber.log.Timber

class AnalyticsManagerImpl(
  appContext: Context,
  private val firebaseAnalytics: FirebaseAnalytics,
  private val appsFlyerAnalytics: AppsFlyerAnalytics,
  private val appMetricaAnalytics: AppMetricaAnalytics,
  private val logcatAnalyticsLogger: LogcatAnalyticsLogger,
) : AnalyticsManager {

  override fun init(applicationContext: Application) {
    // This is assigned first because log reads this lateinit field. Logging before init throws
    // UninitializedPropertyAccessException, and that includes calls from the listener below.
    firebaseAnalytics.instance = com.google.firebase.analytics.FirebaseAnalytics.getInstance(applicationContext)

    Timber.d("$TAG, init()")
    appsFlyerAnalytics.instance.let { appsFlyer ->
      val conversionListener: AppsFlyerConversionListener = object : AppsFlyerConversionListener {
        override fun onConversionDataSuccess(conversionDataMap: MutableMap<String, Any>) {
          // Goes through log, so this event reaches all three SDKs with no params.
          log("appsFlyer_data")
          for (attrName in conversionDataMap.keys) Timber.d(
            "$TAG, onConversionDataSuccess()\nConversion attribute: ${attrName}" +
                " = ${conversionDataMap[attrName]}"
          )
          // An exact, case-sensitive match on the string form of af_status: "Organic" gives true,
          // "Non-organic" gives false.
          val isOrganic = "${conversionDataMap["af_status"]!!}".equals("Organic")
          val isOrganicDefiner = appsFlyerAnalytics.isOrganicDefiner
          Timber.v("IsOrganicDefiner-TAG, setOrganicInited()")
          // isOrganic is written before the flag is raised, so anything reacting to the flag reads
          // the final value.
          isOrganicDefiner.isOrganic = isOrganic
          isOrganicDefiner.isOrganicInitedMSF.value = true
        }

        override fun onConversionDataFail(errorMessage: String?) {
          Timber.d("$TAG, onConversionDataFail()")
          val isOrganicDefiner = appsFlyerAnalytics.isOrganicDefiner
          Timber.v("IsOrganicDefiner-TAG, setOrganicInited()")
          // Without conversion data the install counts as organic
          isOrganicDefiner.isOrganic = true
          isOrganicDefiner.isOrganicInitedMSF.value = true
        }

        override fun onAppOpenAttribution(attributionData: MutableMap<String, String>?) {}
        override fun onAttributionFailure(errorMessage: String?) {}
      }

      // Registers the listener together with the key, and start follows, so the session begins
      // with the listener already in place.
      appsFlyer.init(
        appsFlyerConversionKey,
        conversionListener,
        appsFlyerAnalytics.application,
      )
      appsFlyerAnalytics.instance.start(appsFlyerAnalytics.application)
    }

    val config: YandexMetricaConfig = YandexMetricaConfig.newConfigBuilder(appMetricaApiKey)
      .build()
    YandexMetrica.activate(applicationContext, config)
    YandexMetrica.enableActivityAutoTracking(applicationContext)
  }

  /**
   * Wraps the name and params into an AnalyticsEvent; params default to empty through the
   * interface.
   */
  override fun log(eventName: String, params: Map<String, Any>) {
    log(AnalyticsEvent(eventName, params))
  }

  fun log(event: AnalyticsEvent) {
    // bundleOf turns each param pair into a Bundle entry. It throws IllegalArgumentException for
    // value types a Bundle cannot hold.
    firebaseAnalytics.instance.logEvent(event.name, bundleOf(*event.params.toList().toTypedArray()))
    appsFlyerAnalytics.instance.logEvent(appsFlyerAnalytics.application, event.name, event.params)
    YandexMetrica.reportEvent(event.name, event.params)
  }

  companion object {
    private const val TAG = "AppsFlyerAnalytics-TAG"
    private const val appsFlyerConversionKey = "YOUR_APPSFLYER_DEV_KEY"
    private const val appMetricaApiKey = "00000000-0000-0000-0000-000000000000"
  }
}
