/*
 * Passes each signature read, insert and delete straight to `SignatureDao`, adding no caching,
 * checks or changes to the data.
 */
package pdf.scanner.editor.storage.impl

import pdf.scanner.editor.storage.SignatureDataSource
import pdf.scanner.editor.storage.dao.SignatureDao
import pdf.scanner.editor.storage.entity.SignatureEntity

internal class SignatureDataSourceImpl(
    private val dao: SignatureDao
) : SignatureDataSource {

    override suspend fun getSignatures(): List<SignatureEntity> {
        return dao.getSignatures()
    }

    override suspend fun getSignature(id: Int): SignatureEntity? {
        return dao.getSignature(id)
    }

    /**
     * Returns the DAO call's `Unit` result, so an insert reports nothing back, not even the id it
     * was given.
     */
    override suspend fun insertSignature(entity: SignatureEntity) {
        return dao.insertSignature(entity)
    }

    override suspend fun removeSignature(id: Int) {
        return dao.removeSignature(id)
    }
}
