/*
 * Carries one scheduled reminder inside a Bundle extra so it can travel in an Intent and be read
 * back by ReminderReceiver. Its Parcelable methods write and read the four fields in a fixed
 * order. equals, hashCode and toString cover the same four fields.
 */
package com.velmevik.stonestwo.data.notifications

import android.os.Parcel
import android.os.Parcelable
import java.time.OffsetDateTime

class Reminder(
    val id: Int,
    val type: String,
    val drawableResId: Int,
    val dateTime: OffsetDateTime,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order id, type, drawableResId, dateTime must match the read order in
     * createFromParcel; swapping two writes would misread every field after them.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(id)
            writeString(type)
            writeInt(drawableResId)
            // OffsetDateTime goes through Java serialization, since Parcel has no dedicated writer
            // for it.
            writeSerializable(dateTime)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Reminder) return false

        if (id != other.id) return false
        if (type != other.type) return false
        if (drawableResId != other.drawableResId) return false
        if (dateTime != other.dateTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + drawableResId.hashCode()
        result = 31 * result + dateTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "Reminder(id=$id, type=$type, drawableResId=$drawableResId, dateTime=$dateTime)"
    }

    class Creator : Parcelable.Creator<Reminder> {
        override fun createFromParcel(parcel: Parcel): Reminder {
            return Reminder(
                id = parcel.readInt(),
                type = parcel.readString()!!,
                drawableResId = parcel.readInt(),
                dateTime = parcel.readSerializable() as OffsetDateTime,
            )
        }

        override fun newArray(size: Int): Array<Reminder?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Reminder> = Creator()
    }
}
