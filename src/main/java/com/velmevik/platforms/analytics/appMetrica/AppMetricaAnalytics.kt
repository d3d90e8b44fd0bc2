/*
 * An empty class with no fields, constructor parameters or methods.
 */
package com.velmevik.platforms.analytics.appMetrica

class AppMetricaAnalytics {
}
