/*
 * Gives Room access to the pdf table. It offers suspending reads and writes, Flow queries that
 * re-emit when the table changes, and a raw sorted query. upsert combines an insert that ignores
 * conflicts with a fallback update, run inside one transaction.
 */
package pdf.scanner.editor.storage.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction
import androidx.room.Update
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import kotlinx.coroutines.flow.Flow
import pdf.scanner.editor.storage.entity.PdfEntity

@Dao
interface PdfDao {
    @Query(
        "SELECT * FROM pdf WHERE realFilename = :realFileName",
    )
    suspend fun getPDFByRealFilename(realFileName: String): PdfEntity

    /**
     * In SQL, a NULL isDeleted makes the comparison NULL, so those rows are excluded too.
     */
    @Query(
        "SELECT * FROM pdf WHERE isDeleted != 1 AND needUploadToServer == 1",
    )
    suspend fun getNotUploaded(): List<PdfEntity>

    @Query(
        "SELECT * FROM pdf WHERE id = :itemId"
    )
    fun getPage(itemId: Long): Flow<PdfEntity>

    /**
     * On a conflict, this insert returns -1 instead of throwing, and upsert relies on that value.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertOrIgnore(pdf: PdfEntity): Long

    @Update(onConflict = OnConflictStrategy.IGNORE)
    suspend fun update(pdf: PdfEntity)

    /**
     * ABORT makes a conflicting insert throw instead of returning -1.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(pdf: PdfEntity): Long

    /**
     * Room cannot tell which tables a raw query reads. observedEntities makes the Flow re-emit
     * when pdf changes.
     */
    @RawQuery(observedEntities = [PdfEntity::class])
    fun getPdfs(query: SupportSQLiteQuery): Flow<List<PdfEntity>>

    /**
     * The column name and direction are placed directly into the SQL text. UPPER makes the
     * ordering ignore letter case. For example, ("realFilename", false) produces SELECT * FROM pdf
     * ORDER BY UPPER(realFilename) DESC.
     */
    fun getPdfsSorted(columnName: String, isAsc: Boolean): Flow<List<PdfEntity>> {
        val order = if (isAsc) "ASC" else "DESC"
        return getPdfs(SimpleSQLiteQuery("SELECT * FROM pdf ORDER BY UPPER($columnName) $order"))
    }

    @Query("SELECT * FROM pdf")
    fun getPdfs(): Flow<List<PdfEntity>>

    @Delete
    suspend fun delete(pdf: PdfEntity)

    @Query("SELECT * FROM pdf")
    suspend fun getAllDocuments(): List<PdfEntity>

    @Query("SELECT * FROM pdf WHERE reference_id = :refId")
    suspend fun getDocumentByRefId(refId: String): PdfEntity?

    @Transaction
    suspend fun upsert(pdf: PdfEntity): PdfEntity {
        // A new row returns its generated rowid, which is copied into the result. A conflict
        // returns -1, so the existing row is updated by primary key and the input is returned
        // unchanged.
        val id = insertOrIgnore(pdf)
        return if (id != -1L) pdf.copy(id = id) else {
            update(pdf)
            pdf
        }
    }
}
