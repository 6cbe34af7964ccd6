/*
 * Builds the Room database once for each StoreModule instance. It hands out data sources that wrap
 * that database's DAOs, and each getter call creates a new wrapper around the same database.
 */
package pdf.scanner.editor.storage

import android.content.Context
import androidx.room.Room
import pdf.scanner.editor.storage.impl.SignatureDataSourceImpl
import pdf.scanner.editor.storage.impl.StoreDataSourceImpl

class StoreModule(context: Context) {
    /**
     * With destructive fallback, if Room finds no migration path to version 7, it drops and
     * recreates the tables and all stored data is lost.
     */
    private val room = Room.databaseBuilder(
        context,
        StoreDatabase::class.java, "store-database"
    ).fallbackToDestructiveMigration().build()

    fun getDataSource(): StoreDataSource {
        return StoreDataSourceImpl(
            room.getPdfDao()
        )
    }

    fun getSignatureDataSource(): SignatureDataSource {
        return SignatureDataSourceImpl(
            room.getSignatureDao()
        )
    }
}
