/*
 * Moshi converts OffsetDateTime to and from ISO offset strings, always writing in UTC, so
 * 10:00:00+02:00 is written as 08:00:00Z; parsing keeps the incoming offset.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

class OffsetDateTimeAdapter {
    @ToJson
    fun toJson(value: OffsetDateTime): String {
        return DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(value.atZoneSameInstant(ZoneId.of("UTC")))
    }

    @FromJson
    fun fromJson(value: String): OffsetDateTime {
        return OffsetDateTime.parse(value, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
    }
}
