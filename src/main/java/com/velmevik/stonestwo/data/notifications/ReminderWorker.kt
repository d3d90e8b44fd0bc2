/*
 * Background WorkManager job that asks the repository to update the stored reminder for one id and
 * then posts that reminder's notification, in that order. Both collaborators are injected through
 * Koin. The id and type come from the work's input data, so whoever enqueues the work must put
 * them under these keys.
 */
package com.velmevik.stonestwo.data.notifications

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.velmevik.stonestwo.data.repository.ReminderRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class ReminderWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams), KoinComponent {
    private val remindMeNotificationManager: RemindMeNotificationManager                       by inject()
    private val reminderRepository:          ReminderRepository                          by inject()

    override suspend fun doWork(): Result {
        // A missing key or a non-Int value becomes -1, and -1 is still passed to both calls below.
        val reminderId          = inputData.keyValueMap["REMINDER_WORKER_DATA_KEY"] as? Int ?: -1
        // Null when the key is absent, and passed on as null.
        val reminderType        = inputData.getString("REMINDER_TYPE_WORKER_DATA_KEY")

        Timber.i("ReminderWorker-TAG, doWork()\nreminderId: $reminderId\nreminderType: $reminderType\ntags: $tags")

        // Update reminder
        reminderRepository.updateReminderEntity(reminderId)

        // Send worker notification
        remindMeNotificationManager.notifyReminder(
            id      = reminderId,
            type    = reminderType,
            trigger = "WorkManager"
        )
        // Succeeds whenever both calls return without throwing, so there is no retry path.
        return Result.success()
    }
}
