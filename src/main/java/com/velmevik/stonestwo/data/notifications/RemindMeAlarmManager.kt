/*
 * Cancels a reminder alarm by rebuilding a broadcast PendingIntent for ReminderReceiver under the
 * reminder's id and handing it to AlarmManager.
 */
package com.velmevik.stonestwo.data.notifications

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

class RemindMeAlarmManager(val context: Context) {

    val alarmManager: AlarmManager =
        context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    fun cancelReminder(id: Int) {
        val intent = Intent(context, ReminderReceiver::class.java).apply {
            action = "ALARM_ACTION_NOTIFY"
            val extras = Bundle()
            setExtrasClassLoader(Reminder::class.java.classLoader)
            putExtra("REMINDER_BUNDLE_EXTRA_KEY", extras)
        }
        // The id is the request code, so only an alarm registered with that id and the same action
        // and receiver matches; extras aren't compared. FLAG_IMMUTABLE is required from Android
        // 12.
        val pendingIntent: PendingIntent? = PendingIntent.getBroadcast(
            context,
            id,
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_CANCEL_CURRENT
        )
        pendingIntent?.let {
            alarmManager.cancel(it)
        }
    }
}
