/*
 * Room access to the Messages table: inserts, observable reads of the newest row and of all rows,
 * lookup and marking of unsynced rows, and a transactional replace of the whole table.
 */
package com.velmevik.stonestwo.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.velmevik.stonestwo.data.local.db.entities.MessageEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface MessagesDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessage(messageEntity: MessageEntity)

    @Insert
    suspend fun insertMessages(messages: Array<MessageEntity>)

    @Query("SELECT * FROM messages ORDER BY id DESC LIMIT 1")
    fun getLastMessageFlow(): Flow<MessageEntity>

    @Query("SELECT * FROM messages WHERE is_synced = 0")
    suspend fun getNotSynced(): List<MessageEntity>

    /**
     * Runs as one transaction, so a failed insert rolls back the delete and the table is never
     * left empty.
     */
    @Transaction
    suspend fun updateMessages(messages: List<MessageEntity>) {
        deleteAll()
        insertMessages(messages.toTypedArray())
    }

    /**
     * Matches rows by text and sender, not by id.
     */
    @Query("UPDATE MESSAGES SET is_synced = 1 WHERE text = :text AND sender = :sender")
    suspend fun markSynced(text: String, sender: Int?)

    @Query("DELETE FROM messages")
    suspend fun deleteAll()

    @Query("SELECT MAX(id) FROM messages")
    suspend fun getLastId(): Int?

    @Query("SELECT * FROM messages")
    fun getAllMessagesFlow(): Flow<List<MessageEntity>>
}
