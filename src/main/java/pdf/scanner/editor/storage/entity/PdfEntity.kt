package pdf.scanner.editor.storage.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

import java.util.Calendar

import pdf.scanner.editor.storage.types.CompressionLevel

/**
 * The unique index on `ref_id` stops two rows from sharing a reference. SQLite treats NULLs as
 * distinct, so any number of rows may have no `refId`.
 */
@Entity(
    indices = [Index("ref_id", unique = true)]
)
data class PdfEntity(
    @PrimaryKey
    val id: Long,
    val name: String,
    val pwd: String?,

    @ColumnInfo(name = "real_file_name")
    val realFileName: String,

    @ColumnInfo(name = "compression_level")
    val compressionLevel: CompressionLevel,

    @ColumnInfo(name = "update_date")
    var updateDate: Calendar,

    @ColumnInfo(name = "date")
    val date: Calendar,

    @ColumnInfo(name = "ref_id")
    var refId: String? = null,

    @ColumnInfo(name = "version")
    var version: Int = 1
) {
    companion object {
        const val NOT_EXIST_ID = -1L
    }
}
