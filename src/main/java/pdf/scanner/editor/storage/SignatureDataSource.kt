/*
 * Declares suspending calls that store, remove and read signature entities by their integer id.
 */
package pdf.scanner.editor.storage

import pdf.scanner.editor.storage.entity.SignatureEntity

interface SignatureDataSource {
    suspend fun insertSignature(entity: SignatureEntity)
    suspend fun removeSignature(id: Int)
    suspend fun getSignatures(): List<SignatureEntity>
    suspend fun getSignature(id: Int): SignatureEntity?
}
