/*
 * Receives the alarm broadcast for a reminder and unpacks the Reminder parcel from the intent's
 * bundle extra. It hands the reminder's id and type to RemindMeNotificationManager with the
 * trigger name "AlarmManager". Any other action, a null intent, or a missing or foreign parcel
 * ends the call with nothing posted.
 */
package com.velmevik.stonestwo.data.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import org.koin.java.KoinJavaComponent
import timber.log.Timber

class ReminderReceiver : BroadcastReceiver() {

    /**
     * Koin resolves the manager lazily, on the first value access inside onReceive.
     */
    private val remindMeNotificationManager = KoinJavaComponent.inject<RemindMeNotificationManager>(
        RemindMeNotificationManager::class.java
    )

    override fun onReceive(context: Context, intent: Intent?) {
        Timber.i(
            "ReminderReceiver-TAG, onReceive()\n" +
                    "intent.action: ${intent?.action}"
        )

        when (intent?.action ?: return) {
            "ALARM_ACTION_NOTIFY" -> {
                // From API 33 the typed getParcelable is used, reading from an empty Bundle when
                // the extra is missing; older versions use the deprecated untyped call.
                val reminder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    (intent.getBundleExtra("REMINDER_BUNDLE_EXTRA_KEY") ?: Bundle.EMPTY)
                        .getParcelable("REMINDER_PARCELABLE_BUNDLE_KEY", Reminder::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getBundleExtra("REMINDER_BUNDLE_EXTRA_KEY")?.getParcelable<Parcelable>(
                        "REMINDER_PARCELABLE_BUNDLE_KEY"
                    )
                }

                // Covers both a null result and an object of another type.
                if (reminder !is Reminder) return

                remindMeNotificationManager.value.notifyReminder(
                    id = reminder.id,
                    type = reminder.type,
                    trigger = "AlarmManager"
                )
            }
        }
    }
}
