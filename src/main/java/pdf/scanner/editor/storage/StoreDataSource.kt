/*
 * Defines the abstract contract for storing and reading PDF entities. Suspending methods handle
 * one-off reads and writes. Methods returning Flow let callers observe query results as the table
 * changes. StoreModule supplies the implementation, built around a PdfDao.
 */
package pdf.scanner.editor.storage

import kotlinx.coroutines.flow.Flow
import pdf.scanner.editor.storage.entity.PdfEntity

abstract class StoreDataSource {
    abstract suspend fun getPdfByRealFileId(fileId: String): PdfEntity?
    abstract suspend fun getNotUploaded(): List<PdfEntity>
    abstract suspend fun rename(pdf: PdfEntity, newName: String)
    /**
     * upVersion defaults to true, so a plain update(pdf) call passes true.
     */
    abstract suspend fun update(pdf: PdfEntity, upVersion: Boolean = true)
    abstract suspend fun insert(pdf: PdfEntity): Long
    abstract suspend fun upsert(pdf: PdfEntity): PdfEntity
    abstract suspend fun delete(pdf: PdfEntity)
    /**
     * The Flow element is nullable, so a missing id comes through as null rather than as an error.
     */
    abstract fun getEntity(itemId: Long): Flow<PdfEntity?>
    abstract fun getPages(): Flow<List<PdfEntity>>
    abstract fun getPagesSorted(fieldName: String, isAsc: Boolean): Flow<List<PdfEntity>>
    abstract suspend fun getAllDocuments(): List<PdfEntity>
    abstract suspend fun getDocumentByRefId(refId: String): PdfEntity?
}
