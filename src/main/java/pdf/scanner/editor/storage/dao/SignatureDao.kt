/*
 * Gives Room access to the signature table: it inserts a row, deletes one by id, and reads all
 * rows or a single row.
 */
package pdf.scanner.editor.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import pdf.scanner.editor.storage.entity.SignatureEntity

@Dao
interface SignatureDao {
    /**
     * This uses the default ABORT strategy, so inserting an id that already exists throws.
     */
    @Insert
    suspend fun insertSignature(entity: SignatureEntity)
    /**
     * Deleting an id that is not present changes nothing.
     */
    @Query("DELETE FROM signature WHERE id = :id")
    suspend fun removeSignature(id: Int)
    @Query("SELECT * FROM signature")
    suspend fun getSignatures(): List<SignatureEntity>
    @Query("SELECT * FROM signature WHERE id = :id")
    suspend fun getSignature(id: Int): SignatureEntity?
}
