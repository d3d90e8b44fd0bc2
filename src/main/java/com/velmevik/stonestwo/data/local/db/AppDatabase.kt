/*
 * Declares the Room database at schema version 2 with reminder and message tables, registers
 * RoomTypeConverter for column conversion, and exposes reminderDao and messagesDao, which Room
 * implements.
 */
package com.velmevik.stonestwo.data.local.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.velmevik.stonestwo.data.local.db.dao.MessagesDao
import com.velmevik.stonestwo.data.local.db.dao.ReminderDao
import com.velmevik.stonestwo.data.local.db.entities.MessageEntity
import com.velmevik.stonestwo.data.local.db.entities.ReminderEntity

@Database(entities = [ReminderEntity::class, MessageEntity::class], version = 2)
@TypeConverters(RoomTypeConverter::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun reminderDao(): ReminderDao
    abstract fun messagesDao(): MessagesDao
}
