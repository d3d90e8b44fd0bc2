/*
 * Carries the application, an IsOrganicDefiner and an AppsFlyerLib singleton that is fetched
 * lazily on first use.
 */
package com.velmevik.platforms.analytics.appsFlyer

import android.app.Application
import com.appsflyer.AppsFlyerLib
import com.velmevik.platforms.analytics.IsOrganicDefiner

class AppsFlyerAnalytics(
  val application: Application,
  val isOrganicDefiner: IsOrganicDefiner,
) {
  val instance: AppsFlyerLib by lazy { AppsFlyerLib.getInstance() }
}
