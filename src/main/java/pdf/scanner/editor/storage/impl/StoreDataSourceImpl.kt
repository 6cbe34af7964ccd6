/*
 * Keeps PDF document rows through `PdfDao`. Most methods forward unchanged, and queries return
 * either a `Flow` that emits again when the table changes or a one-shot suspend result. Only
 * `update` and `upsert` change the entity first, stamping its date or raising its version.
 */
package pdf.scanner.editor.storage.impl

import java.util.Calendar

import kotlinx.coroutines.flow.Flow

import pdf.scanner.editor.storage.StoreDataSource
import pdf.scanner.editor.storage.dao.PdfDao
import pdf.scanner.editor.storage.entity.PdfEntity

internal class StoreDataSourceImpl(private val pdfDao: PdfDao) : StoreDataSource() {

    override suspend fun insert(entity: PdfEntity): Long {
        return pdfDao.insert(entity)
    }

    override suspend fun delete(entity: PdfEntity) {
        pdfDao.delete(entity)
    }

    /**
     * `copy` leaves the caller's entity untouched and keeps its old `updateDate` and `version`, so
     * a rename neither re-dates nor re-versions the row.
     */
    override suspend fun rename(entity: PdfEntity, newName: String) {
        pdfDao.update(entity.copy(name = newName))
    }

    override fun getPages(): Flow<List<PdfEntity>> {
        return pdfDao.getPdfs()
    }

    override fun getPagesSorted(fieldName: String, isAsc: Boolean): Flow<List<PdfEntity>> {
        return pdfDao.getPdfsSorted(fieldName, isAsc)
    }

    override fun getEntity(itemId: Long): Flow<PdfEntity?> {
        return pdfDao.getPage(itemId)
    }

    /**
     * Mutates the caller's object before writing, so the caller sees the new values too. For
     * example, version 3 with `upVersion` true is stored and left as 4.
     */
    override suspend fun update(entity: PdfEntity, upVersion: Boolean) {
        entity.updateDate = Calendar.getInstance()
        if (upVersion) {
            entity.version += 1
        }
        pdfDao.update(entity)
    }

    /**
     * Raises the version on every call, even for a new row. An entity still at the default of 1 is
     * stored as 2.
     */
    override suspend fun upsert(entity: PdfEntity): PdfEntity {
        entity.version += 1
        return pdfDao.upsert(entity)
    }

    override suspend fun getAllDocuments(): List<PdfEntity> {
        return pdfDao.getAllDocuments()
    }

    override suspend fun getPdfByRealFileId(fileId: String): PdfEntity? {
        return pdfDao.getPDFByRealFilename(fileId)
    }

    override suspend fun getNotUploaded(): List<PdfEntity> {
        return pdfDao.getNotUploaded()
    }

    override suspend fun getDocumentByRefId(refId: String): PdfEntity? {
        return pdfDao.getDocumentByRefId(refId)
    }
}
