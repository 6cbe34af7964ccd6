/*
 * Room row in the `signatures` table that also serves as an `Overlay`. It describes a signature
 * either by a file path or by a vector path with thickness and colour, so each of those columns is
 * nullable.
 */
package pdf.scanner.editor.storage.entity

import android.graphics.Path

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import pdf.scanner.editor.storage.converter.PathConverter
import pdf.scanner.editor.storage.types.Overlay

@Entity(tableName = "signatures")
class SignatureEntity(
    @PrimaryKey(autoGenerate = true)
    override val id: Int = 0,
    override val type: Overlay.Type,

    @ColumnInfo(name = "file_path")
    val filePath: String?,

    @ColumnInfo(name = "vector_path")
    @TypeConverters(PathConverter::class)
    val vectorPath: Path?,

    @ColumnInfo(name = "vector_thickness")
    val vectorThickness: Float?,

    @ColumnInfo(name = "vector_color")
    val vectorColor: Int?
) : Overlay
