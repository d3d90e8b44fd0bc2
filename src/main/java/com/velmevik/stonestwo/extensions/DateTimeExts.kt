package com.velmevik.stonestwo.extensions

import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

val offsetDateTimeFormatter: DateTimeFormatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME

/**
 * Maps these epoch milliseconds to the offset zoneId has at that instant; defaults to the device zone.
 */
fun Long.toOffsetDateTime(zoneId: ZoneId = ZoneId.systemDefault()): OffsetDateTime {
    return OffsetDateTime.ofInstant(
        Instant.ofEpochMilli(this),
        zoneId
    )
}
