/*
 * Names the two moments at which an app-open ad may be requested.
 */
package com.velmevik.platforms.ad.appOpen.deferred

/**
 * Where an app-open ad is asked for: at app start or on return to the app.
 */
enum class DeferredAppOpenSpot {
    AppStart,
    BackToApp,
}
