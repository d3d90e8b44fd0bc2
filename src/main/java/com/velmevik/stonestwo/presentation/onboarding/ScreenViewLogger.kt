package com.velmevik.stonestwo.presentation.onboarding

import android.app.Activity
import com.velmevik.stonestwo.MainActivity
import kotlinx.coroutines.flow.FlowCollector

// Logs an analytics event for the page that is currently shown.
internal class ScreenViewLogger<T>(private val activity: Activity): FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Pages 0 and 1 get their own events; every later index logs the subscription screen.
        val str = when ((value as Number).toInt()) {
            0 -> "view_onboarding_1"
            1 -> "view_onboarding_2"
            else -> "view_subscription_screen"
        }
        (activity as? MainActivity)?.log(str)
    }
}
