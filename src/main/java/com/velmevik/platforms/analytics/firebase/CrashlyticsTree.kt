/*
 * A Timber tree that sends warnings and errors to Crashlytics as log lines. It also records any
 * attached throwable as a non-fatal exception, whatever the priority.
 */
package com.velmevik.platforms.analytics.firebase

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class CrashlyticsTree : Timber.Tree() {
  override fun log(priority: Int, tag: String?, message: String, throwable: Throwable?) {
    if (priority == Log.WARN || priority == Log.ERROR) {
      // For example, WARN with tag Net and message x gives "W/Net: x".
      val errorLevel = if (priority == Log.WARN) "W" else if (priority == Log.ERROR) "E" else ""
      val errorTag = "${if (tag != null) "/$tag" else ""}"
      FirebaseCrashlytics.getInstance()
        .log("$errorLevel$errorTag: $message")
    }
    throwable?.also { FirebaseCrashlytics.getInstance().recordException(it) }
  }
}
