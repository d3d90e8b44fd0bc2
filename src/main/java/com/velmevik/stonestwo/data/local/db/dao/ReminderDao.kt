/*
 * Room access to the Reminders table: insert or replace by id, read all or one, delete by id, and
 * reschedule a reminder by rewriting only its date column.
 */
package com.velmevik.stonestwo.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velmevik.stonestwo.data.local.db.entities.ReminderEntity
import java.time.OffsetDateTime

@Dao
interface ReminderDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertReminder(vararg reminders: ReminderEntity)

    @Query("SELECT * FROM Reminders")
    suspend fun getAllReminders(): List<ReminderEntity>

    @Query("SELECT * FROM Reminders WHERE id = :id")
    suspend fun getReminderById(id: Int): ReminderEntity

    @Query("DELETE FROM Reminders WHERE id = :id")
    suspend fun deleteReminder(id: Int)

    /**
     * Leaves type and drawable unchanged; an unknown id updates no rows.
     */
    @Query("UPDATE Reminders SET date= :dateTime WHERE id = :id")
    suspend fun updateReminder(id: Int, dateTime: OffsetDateTime)
}
