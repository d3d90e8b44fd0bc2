/*
 * Background job that syncs messages both ways. It first pushes local messages to the remote side,
 * but only when some are unsynced. It then always pulls remote messages into local storage. A
 * GenericError from either step makes WorkManager retry the whole job, so a retry may push again.
 */
package com.velmevik.stonestwo.data.remote

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.velmevik.stonestwo.data.model.SyncState
import com.velmevik.stonestwo.data.remote.rocks.DataRepository
import kotlinx.coroutines.delay
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class SyncWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams), KoinComponent {

    private val dataRepository: DataRepository by inject()

    override suspend fun doWork(): Result {
        Timber.d("SyncWorker-TAG, doWork()")

        val nonSyncedEventsCount = dataRepository.getNotSyncedMessagesCount()

        Timber.d("SyncWorker-TAG, doWork()\nnonSyncedEventsCount: $nonSyncedEventsCount")

        // With a count of zero the push and its delay are skipped entirely.
        if (nonSyncedEventsCount != 0) {
            val syncLocalToRemoteResult = dataRepository.syncLocalToRemoteMessages()
            // After a successful push it waits 1000 ms before starting the pull.
            if (syncLocalToRemoteResult == SyncState.GenericError) return Result.retry()
            else delay(1000)
        }

        // Runs whether or not a push happened.
        val syncRemoteToLocalResult = dataRepository.syncRemoteToLocalMessages()
        if (syncRemoteToLocalResult == SyncState.GenericError) return Result.retry()

        return Result.success()
    }
}
