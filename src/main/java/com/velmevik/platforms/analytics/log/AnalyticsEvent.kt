package com.velmevik.platforms.analytics.log

/**
 * One analytics event: its name and parameters, as AnalyticsManagerImpl sends them.
 */
class AnalyticsEvent(
    val name: String,
    val params: Map<String, Any>,
)
