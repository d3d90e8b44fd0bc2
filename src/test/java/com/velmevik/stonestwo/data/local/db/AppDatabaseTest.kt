/*
 * Builds the app's Room database directly and checks the DAOs' query semantics without the app.
 * For reminders it checks that a date with an offset survives storage, that an update by id
 * touches one row only and that deleting an unknown id changes nothing. For messages it checks
 * that updateMessages replaces the table and that markSynced matches on both text and sender.
 */
package com.velmevik.stonestwo.data.local.db

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.velmevik.stonestwo.data.local.db.entities.MessageEntity
import com.velmevik.stonestwo.data.local.db.entities.ReminderEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.OffsetDateTime

/**
 * A plain Application keeps StonesApplication and its shadow from running, so no Koin graph or
 * server is involved.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppDatabaseTest {
    // Built as localModule builds it.
    private val db = Room.databaseBuilder(
        ApplicationProvider.getApplicationContext(), AppDatabase::class.java, "stonecheck.db"
    ).fallbackToDestructiveMigrationOnDowngrade().build()

    /**
     * Each test builds its own handle and closes it here.
     */
    @After
    fun close() = db.close()

    @Test
    fun remindersKeepTheirDateAndUpdateByIdOnly() = runBlocking {
        val dao = db.reminderDao()
        // OffsetDateTime.equals compares the offset as well, so a row read back in another offset
        // would fail.
        val date = OffsetDateTime.parse("2026-12-15T09:30:00+02:00")
        dao.insertReminder(ReminderEntity(0, "level", 7, date), ReminderEntity(0, "daily", 8, date))
        // The list comes back in insertion order, so "first" is the "level" row.
        val first = dao.getAllReminders().first()
        assertEquals(date, first.dateTime)

        dao.updateReminder(first.id, date.plusDays(2))
        // Id 99 matches no row; both rows must remain.
        dao.deleteReminder(99)
        // Only the first row moved two days; the second keeps the original date.
        assertEquals(listOf(date.plusDays(2), date), dao.getAllReminders().map { it.dateTime })
    }

    @Test
    fun messagesAreReplacedAndMarkedSyncedByTextAndSender() = runBlocking {
        val dao = db.messagesDao()
        dao.insertMessage(MessageEntity(sender = 1, text = "old", isSynced = false))
        // The earlier "old" row is gone afterwards, which is why only two rows remain at the end.
        dao.updateMessages(
            listOf(
                MessageEntity(sender = 1, text = "hi", isSynced = false),
                MessageEntity(sender = null, text = "hi", isSynced = false)
            )
        )
        dao.markSynced("hi", 1)
        // Only the sender-1 row ends up synced: the row with a null sender stays unsynced even
        // after markSynced with null.
        dao.markSynced("hi", null)
        assertEquals(listOf("hi"), dao.getNotSynced().map { it.text })
        assertEquals(null, dao.getNotSynced().single().sender)
        assertEquals(2, dao.getAllMessagesFlow().first().size)
    }
}
