/*
 * Schedules reminder notifications through two parallel channels: a WorkManager periodic job, plus
 * a one-shot AlarmManager broadcast to ReminderReceiver. Each reminder's id string serves as the
 * work tag, the unique work name and the PendingIntent request code, so the same id links the
 * work, the alarm and the database row. addIntervalReminder creates whichever of the three is
 * missing. The remove methods cancel all three. rescheduleTodayRemindersPlusDays pushes due
 * interval reminders one day ahead. Several methods launch on a new IO scope and return before
 * their work finishes.
 */
package com.velmevik.stonestwo.data.repository

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.velmevik.stonestwo.data.local.db.dao.ReminderDao
import com.velmevik.stonestwo.data.local.db.entities.ReminderEntity
import com.velmevik.stonestwo.data.notifications.RemindMeAlarmManager
import com.velmevik.stonestwo.data.notifications.Reminder
import com.velmevik.stonestwo.data.notifications.ReminderReceiver
import com.velmevik.stonestwo.data.notifications.ReminderWorker
import com.velmevik.stonestwo.extensions.toOffsetDateTime
import com.stonecheck.R
import java.time.LocalDate
import java.time.OffsetDateTime
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Reminder state is split between WorkManager, the alarm held by remindMeAlarmManager and
 * reminderDao, and every method here addresses all of them by the integer reminder id.
 */
class ReminderRepository(
    val context: Context,
    val reminderDao: ReminderDao,
    val remindMeAlarmManager: RemindMeAlarmManager
) {

    /**
     * Registers the five built-in reminders with ids 1 to 5. The repeat interval is in days and
     * the flex interval is in hours. For example, id 4 repeats every 7 days and runs somewhere in
     * the last 4 hours of each 7-day period. Each first alarm fires at its dateTime.
     */
    suspend fun addReminders() {
        // Id 1 is the only type not listed in rescheduleTodayRemindersPlusDays, so that method
        // never moves it.
        addIntervalReminder(
            reminder = Reminder(
                id = 1,
                type = "REMINDER_TYPE_FUNCTIONAL",
                drawableResId = R.drawable.ic_diamond,
                dateTime = OffsetDateTime.now().plusDays(1).plusHours(4),
            ),
            repeatInterval = 1,
            flexInterval = 4,
        )

        addIntervalReminder(
            reminder = Reminder(
                id = 2,
                type = "REMINDER_TYPE_LEVEL_EVERY_2_DAYS",
                drawableResId = R.drawable.ic_diamond,
                dateTime = OffsetDateTime.now().plusDays(2),
            ),
            repeatInterval = 2,
            flexInterval = 2,
        )

        addIntervalReminder(
            reminder = Reminder(
                id = 3,
                type = "REMINDER_TYPE_LEVEL_EVERY_3_DAYS",
                drawableResId = R.drawable.ic_diamond,
                dateTime = OffsetDateTime.now().plusDays(3),
            ),
            repeatInterval = 3,
            flexInterval = 3,
        )

        addIntervalReminder(
            reminder = Reminder(
                id = 4,
                type = "REMINDER_TYPE_LEVEL_EVERY_7_DAYS",
                drawableResId = R.drawable.ic_diamond,
                dateTime = OffsetDateTime.now().plusDays(7),
            ),
            repeatInterval = 7,
            flexInterval = 4,
        )

        addIntervalReminder(
            reminder = Reminder(
                id = 5,
                type = "REMINDER_TYPE_LEVEL_EVERY_14_DAYS",
                drawableResId = R.drawable.ic_diamond,
                dateTime = OffsetDateTime.now().plusDays(14),
            ),
            repeatInterval = 14,
            flexInterval = 5,
        )
    }

    /**
     * Idempotent per id: periodic work is enqueued only if no enqueued work carries the tag, the
     * alarm is set only if no matching PendingIntent exists, and the row is inserted only if
     * absent.
     */
    suspend fun addIntervalReminder(
        reminder: Reminder,
        repeatInterval: Long,
        flexInterval: Long,
    ) {
        // Only the first WorkInfo for the tag is checked, so work in another state (for example
        // RUNNING) counts as not enqueued and gets replaced below.
        val workInfo = getWorkManagerInfoByTag(tag = reminder.id.toString())
        val isWorkEnqueued = workInfo?.state == WorkInfo.State.ENQUEUED

        val alarmContext = remindMeAlarmManager.context
        // From Android 12 (S) on, a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
        // is added there.
        val currentFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_NO_CREATE
        }

        // FLAG_NO_CREATE yields null when no matching alarm intent is registered
        val isAlarmExists = PendingIntent.getBroadcast(
            alarmContext,
            reminder.id,
            Intent(alarmContext, ReminderReceiver::class.java).apply {
                action = "ALARM_ACTION_NOTIFY"
                // PendingIntent matching ignores extras and compares the request code, action and
                // component. The bundle here therefore does not affect whether an existing alarm
                // is found.
                setExtrasClassLoader(Reminder::class.java.classLoader)
                putExtra("REMINDER_BUNDLE_EXTRA_KEY", Bundle().apply {
                    putParcelable("REMINDER_PARCELABLE_BUNDLE_KEY", reminder)
                })
            },
            currentFlags
        ) != null

        Timber.i(
            "ReminderRepository-TAG, addIntervalReminder()\n" +
                    "isAlarmExists: $isAlarmExists\n" +
                    "isWorkEnqueued: $isWorkEnqueued"
        )

        if (!isWorkEnqueued) {
            // With repeatInterval 2 and flexInterval 2, the job may run in the last 2 hours of
            // every 2-day window. Its input data carries only the id and type, not the date or
            // drawable.
            val periodicWorkRequest = PeriodicWorkRequestBuilder<ReminderWorker>(
                repeatInterval, TimeUnit.DAYS,
                flexInterval, TimeUnit.HOURS
            )
                .addTag(reminder.id.toString())
                .setInputData(
                    workDataOf(
                        "REMINDER_WORKER_DATA_KEY" to reminder.id,
                        "REMINDER_TYPE_WORKER_DATA_KEY" to reminder.type
                    )
                )
                .build()

            // REPLACE cancels any existing work under the same unique name, for example a RUNNING
            // job that the ENQUEUED check above did not match.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                reminder.id.toString(),
                ExistingPeriodicWorkPolicy.REPLACE,
                periodicWorkRequest
            )
        }

        // The alarm is set once, at reminder.dateTime. It does not repeat, so later firings depend
        // on the periodic work or on another call to this method.
        if (!isAlarmExists) {
            val alarmIntent = Intent(alarmContext, ReminderReceiver::class.java).apply {
                action = "ALARM_ACTION_NOTIFY"
                setExtrasClassLoader(Reminder::class.java.classLoader)
                putExtra("REMINDER_BUNDLE_EXTRA_KEY", Bundle().apply {
                    putParcelable("REMINDER_PARCELABLE_BUNDLE_KEY", reminder)
                })
            }
            // FLAG_CANCEL_CURRENT discards any prior PendingIntent with the same id before
            // creating this one, so the receiver sees the current reminder parcelable.
            val alarmFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_CANCEL_CURRENT
            }
            val pendingIntent = PendingIntent.getBroadcast(alarmContext, reminder.id, alarmIntent, alarmFlags)
            if (pendingIntent != null) {
                // RTC_WAKEUP uses wall-clock epoch milliseconds and wakes the device;
                // setAndAllowWhileIdle lets the alarm fire during Doze, but its timing is inexact.
                remindMeAlarmManager.alarmManager.setAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    reminder.dateTime.toInstant().toEpochMilli(),
                    pendingIntent
                )
            }
        }

        // update db if reminder does not exists
        if (reminderDao.getReminderById(reminder.id) == null) {
            val reminderEntity = ReminderEntity(
                id = reminder.id,
                type = reminder.type,
                drawableResId = reminder.drawableResId,
                dateTime = reminder.dateTime,
            )

            reminderDao.insertReminder(reminderEntity)
        }
    }

    /**
     * Blocks on the ListenableFuture with get(), so callers should be off the main thread. The
     * method returns null when no work carries the tag, and only the first match otherwise.
     */
    fun getWorkManagerInfoByTag(tag: String): WorkInfo? {
        val workInfo = WorkManager.getInstance(context)
            .getWorkInfosByTag(tag)
            .get()
            .getOrNull(0)

        val workState = workInfo?.state
        val nextScheduleTimeMillis = workInfo?.nextScheduleTimeMillis
        val nextScheduleOffsetDateTime = workInfo?.nextScheduleTimeMillis?.toOffsetDateTime()

        Timber.i(
            "ReminderWorker-TAG, getWorkInfoByTag()\n" +
                    "tag: $tag\n" +
                    "workInfo: $workInfo\n" +
                    "workState: $workState\n" +
                    "nextScheduleTimeMillis: $nextScheduleTimeMillis\n" +
                    "nextScheduleOffsetDateTime: $nextScheduleOffsetDateTime"
        )

        return workInfo
    }

    /**
     * Fire-and-forget: it returns immediately, and the cancellations and the delete happen later
     * on an IO thread.
     */
    fun remove(reminderId: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            WorkManager.getInstance(context).cancelAllWorkByTag(reminderId.toString())
            remindMeAlarmManager.cancelReminder(reminderId)
            reminderDao.deleteReminder(id = reminderId)
        }
    }

    /**
     * Only reminders that have a database row are cancelled; work or alarms whose ids have no row
     * stay scheduled.
     */
    suspend fun removeAll() {
        val reminders = reminderDao.getAllReminders()
        reminders.forEach { reminder ->
            remindMeAlarmManager.cancelReminder(reminder.id)
            WorkManager.getInstance(context).cancelAllWorkByTag(reminder.id.toString())
            reminderDao.deleteReminder(id = reminder.id)
        }
    }

    /**
     * For interval reminders due today or already past, it moves the date to now plus one day and
     * re-registers the reminder with a 1-day repeat, whatever the type's original interval was.
     */
    fun rescheduleTodayRemindersPlusDays() {
        val intervalTypes = listOf(
            "REMINDER_TYPE_LEVEL_EVERY_2_DAYS",
            "REMINDER_TYPE_LEVEL_EVERY_3_DAYS",
            "REMINDER_TYPE_LEVEL_EVERY_7_DAYS",
            "REMINDER_TYPE_LEVEL_EVERY_14_DAYS"
        )
        CoroutineScope(Dispatchers.IO).launch {
            reminderDao.getAllReminders().forEach { reminder ->
                if (reminder.type !in intervalTypes) return@forEach
                // Example: a reminder stored for yesterday at 09:00 matches the isBefore check;
                // one later today matches the date check; one tomorrow is left alone.
                if (reminder.dateTime.toLocalDate() == LocalDate.now()
                    || reminder.dateTime.isBefore(OffsetDateTime.now())
                ) {
                    // The id is kept, so insertReminder writes over the same reminder's record
                    // before the scheduling is rebuilt.
                    val updatedReminder = ReminderEntity(
                        id = reminder.id,
                        type = reminder.type,
                        drawableResId = reminder.drawableResId,
                        dateTime = OffsetDateTime.now().plusDays(1),
                    )
                    reminderDao.insertReminder(updatedReminder)
                    // The old alarm and work are cancelled so that addIntervalReminder's existence
                    // checks find nothing and create fresh ones at the new date.
                    remindMeAlarmManager.cancelReminder(updatedReminder.id)
                    WorkManager.getInstance(context).cancelAllWorkByTag(reminder.id.toString())

                    // The row already exists at this point, so addIntervalReminder skips its
                    // insert; the stored dateTime is the one written just above.
                    addIntervalReminder(
                        reminder = Reminder(
                            id = updatedReminder.id,
                            type = updatedReminder.type,
                            drawableResId = updatedReminder.drawableResId,
                            dateTime = updatedReminder.dateTime,
                        ),
                        repeatInterval = 1,
                        flexInterval = 0,
                    )
                }
            }
        }
    }

    /**
     * Copies the next run time WorkManager reports for the reminder's work into its row; if no
     * work carries the tag, the row is left unchanged.
     */
    fun updateReminderEntity(reminderId: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            val workInfo = getWorkManagerInfoByTag(tag = reminderId.toString())

            (workInfo?.nextScheduleTimeMillis?.toOffsetDateTime())?.let {
                reminderDao.updateReminder(
                    id = reminderId,
                    dateTime = it
                )
            }
        }
    }
}
