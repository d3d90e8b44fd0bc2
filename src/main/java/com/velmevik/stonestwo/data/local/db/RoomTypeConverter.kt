/*
 * Stores OffsetDateTime columns as text, and both conversion directions use the shared
 * offsetDateTimeFormatter, so they read and write one format.
 */
package com.velmevik.stonestwo.data.local.db

import androidx.room.TypeConverter
import com.velmevik.stonestwo.extensions.offsetDateTimeFormatter
import timber.log.Timber
import java.time.OffsetDateTime

object RoomTypeConverter {

    @TypeConverter @JvmStatic fun toOffsetDateTime(value: String?): OffsetDateTime? = try {
        // Null or empty strings and unparsable text all map to null; parse failures are logged
        // rather than thrown.
        value?.let { if (it.isEmpty()) null else it }?.let {
            offsetDateTimeFormatter.parse(
                it, OffsetDateTime::from
            )
        }
    } catch (e: Exception) {
        Timber.e("DateAndTimeExts-TAG, toOffsetDateTime() Exception: ${e.stackTraceToString()}")
        null
    }

    @TypeConverter @JvmStatic fun fromOffsetDateTime(date: OffsetDateTime?): String? =
        date?.format(offsetDateTimeFormatter)
}
