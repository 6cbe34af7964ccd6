/*
 * Declares storage operations on PDF entities: ordered listing, import, duplicate, delete, rename,
 * share Uri and metadata lookup.
 */
package pdf.scanner.editor.cam.domain

import android.net.Uri
import java.io.File
import kotlinx.coroutines.flow.Flow
import pdf.scanner.editor.cam.base.model.Resource
import pdf.scanner.editor.storage.entity.PdfEntity

interface DocumentsRepository {

    /**
     * Each stored entity is passed to transform with its uri and an Int size, so the caller picks
     * the list element type.
     */
    fun <R> fetch(order: Order, transform: (uri: String, entity: PdfEntity, size: Int) -> R): Flow<List<R>>

    fun import(docs: List<Uri>, pdfRequestPassword: PdfRequestPassword): Flow<Resource<Long>>

    suspend fun duplicate(pdfFile: File, password: String): Resource<Long>
    suspend fun delete(pdfEntity: PdfEntity): Result<Unit>
    suspend fun rename(pdfEntity: PdfEntity, newName: String): Result<Unit>

    fun getSharedUri(pdfEntity: PdfEntity): Result<Uri>

    fun getFileMetaData(entity: PdfEntity): Result<Map<String, String>>
}
