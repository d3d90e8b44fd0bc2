/*
 * A TemporalQuery that turns any temporal into an OffsetDateTime, for use with calls that take a
 * query, such as a formatter's parse(text, query).
 */
package com.velmevik.stonestwo.extensions

import java.time.OffsetDateTime
import java.time.temporal.TemporalAccessor
import java.time.temporal.TemporalQuery

internal class OffsetDateTimeQuery : TemporalQuery<OffsetDateTime> {
    /**
     * Throws DateTimeException if temporal lacks a full date, time and offset.
     */
    override fun queryFrom(temporal: TemporalAccessor): OffsetDateTime {
        return OffsetDateTime.from(temporal)
    }
}
