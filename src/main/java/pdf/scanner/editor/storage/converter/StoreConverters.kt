/*
 * Holds Room type converters that store an enum as its ordinal and Calendar and Date values as
 * epoch milliseconds. Each converter maps null to null in both directions.
 */
package pdf.scanner.editor.storage.converter

import androidx.room.TypeConverter
import pdf.scanner.editor.storage.types.CompressionLevel
import java.util.Calendar
import java.util.Date

class StoreConverters {
    @TypeConverter
    fun toCompressionLevel(l: Int?): CompressionLevel? {
        // Ints are looked up by ordinal, and an out-of-range number gives null. Reordering the
        // enum entries would change what the stored numbers mean.
        return CompressionLevel.entries.getOrNull(l ?: return null)
    }

    @TypeConverter
    fun fromCompressionLevel(c: CompressionLevel?): Int? {
        return c?.ordinal
    }

    @TypeConverter
    fun toCalendar(l: Long?): Calendar? {
        // Only the instant is stored. The rebuilt Calendar uses the device's default time zone and
        // locale.
        return l?.let {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = it
            calendar
        }
    }

    @TypeConverter
    fun fromCalendar(c: Calendar?): Long? {
        return c?.time?.time
    }

    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }
}
