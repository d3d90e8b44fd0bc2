/*
 * An empty class with no constructor parameters or members.
 */
package com.velmevik.platforms.analytics.log

class LogcatAnalyticsLogger
