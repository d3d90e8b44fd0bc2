/*
 * Analytics contract: call init once, then log named events with optional parameters.
 */
package com.velmevik.platforms.analytics.log

import android.app.Application

interface AnalyticsManager {
  fun init(applicationContext: Application)
  fun log(eventName: String, params: Map<String, Any> = emptyMap())
}
