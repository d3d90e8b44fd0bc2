/*
 * Navigation wrappers that go to a route only when the current back stack entry is resumed. In
 * every other case, including when there is no entry, the request is dropped and a warning is
 * logged.
 */
package com.velmevik.stonestwo.utils

import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.NavOptionsBuilder
import timber.log.Timber

/**
 * A null back stack entry makes the check false, so the navigation is skipped.
 */
fun NavController.navigateSafe(route: String, builder: NavOptionsBuilder.() -> Unit = {}) {
    if (currentBackStackEntry?.lifecycle?.currentState == Lifecycle.State.RESUMED) {
        navigate(route, builder)
    } else {
        Timber.w("NavController-TAG, navigateSafe()\nroute: ${route}\ncurrentBackStackEntry?.lifecycle?.currentState: ${currentBackStackEntry?.lifecycle?.currentState}")
    }
}
/**
 * Same check, but this variant takes NavOptions instead of a builder and logs every call at debug
 * level.
 */
fun NavHostController.navigateSafe(route: String, options: NavOptions? = null) {
    Timber.d("NavController-TAG, navigateSafe()\nroute: ${route}\ncurrentBackStackEntry?.lifecycle?.currentState: ${currentBackStackEntry?.lifecycle?.currentState}")
    if (currentBackStackEntry?.lifecycle?.currentState == Lifecycle.State.RESUMED) {
        // No navigator extras are passed.
        navigate(route, options, null)
    } else {
        Timber.w("NavController-TAG, navigateSafe()\nroute: ${route}\ncurrentBackStackEntry?.lifecycle?.currentState: ${currentBackStackEntry?.lifecycle?.currentState}")
    }
}
