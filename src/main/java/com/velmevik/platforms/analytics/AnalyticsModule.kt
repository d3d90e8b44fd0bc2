/*
 * Koin module registering each analytics component as a singleton, so one shared instance is built
 * per container on first request, with constructor arguments resolved from other definitions.
 */
package com.velmevik.platforms.analytics

import com.velmevik.platforms.analytics.appMetrica.AppMetricaAnalytics
import com.velmevik.platforms.analytics.appsFlyer.AppsFlyerAnalytics
import com.velmevik.platforms.analytics.firebase.FirebaseAnalytics
import com.velmevik.platforms.analytics.log.AnalyticsManager
import com.velmevik.platforms.analytics.log.AnalyticsManagerImpl
import com.velmevik.platforms.analytics.log.LogcatAnalyticsLogger
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.bind
import org.koin.dsl.module

val analyticsModule = module {
    singleOf(::FirebaseAnalytics)
    singleOf(::AppsFlyerAnalytics)
    singleOf(::AppMetricaAnalytics)
    singleOf(::LogcatAnalyticsLogger)
    // The binding lets callers inject the AnalyticsManager interface and receive this same
    // instance.
    singleOf(::AnalyticsManagerImpl) bind AnalyticsManager::class
    singleOf(::IsOrganicDefiner)
}
