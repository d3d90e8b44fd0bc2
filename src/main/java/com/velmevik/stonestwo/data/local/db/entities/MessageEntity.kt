/*
 * Room row for a message; the default id 0 lets Room generate the key, and is_synced is the column
 * the DAO's sync queries filter and set.
 */
package com.velmevik.stonestwo.data.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "Messages")
data class MessageEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val sender: Int? = null,
    val text: String,
    @ColumnInfo(name = "is_synced")
    val isSynced: Boolean,
    @ColumnInfo(name = "greet")
    val greet: Boolean = false
)
