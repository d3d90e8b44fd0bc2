/*
 * Room row for a reminder; id has no default, so passing 0 lets Room generate it, and dateTime
 * maps to the date column.
 */
package com.velmevik.stonestwo.data.local.db.entities

import androidx.annotation.DrawableRes
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.OffsetDateTime

@Entity(tableName = "Reminders")
data class ReminderEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int,
    val type: String,
    @DrawableRes
    val drawableResId: Int,
    @ColumnInfo(name = "date")
    val dateTime: OffsetDateTime
)
