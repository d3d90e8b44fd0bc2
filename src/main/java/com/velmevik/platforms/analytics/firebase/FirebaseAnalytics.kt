/*
 * Holds a Firebase Analytics instance that must be assigned before use.
 */
package com.velmevik.platforms.analytics.firebase

class FirebaseAnalytics {
  lateinit var instance: com.google.firebase.analytics.FirebaseAnalytics
}
