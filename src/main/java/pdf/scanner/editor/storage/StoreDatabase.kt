/*
 * Declares the Room database that holds the pdf and signature tables at schema version 7. It
 * exposes one DAO for each table, and the StoreConverters type converters apply to its columns.
 */
package pdf.scanner.editor.storage

import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.DeleteColumn
import androidx.room.RenameColumn
import androidx.room.RenameTable
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.AutoMigrationSpec
import pdf.scanner.editor.storage.converter.StoreConverters
import pdf.scanner.editor.storage.dao.PdfDao
import pdf.scanner.editor.storage.dao.SignatureDao
import pdf.scanner.editor.storage.entity.PdfEntity
import pdf.scanner.editor.storage.entity.SignatureEntity

/**
 * Room chains the auto-migrations one step at a time, so a version 1 database passes through every
 * step up to 7. Each new version needs its own entry here. With exportSchema enabled, every
 * version's exported schema file must be present, because auto-migrations compare them.
 */
@Database(
    entities = [PdfEntity::class, SignatureEntity::class],
    version = 7,
    exportSchema = true,
    autoMigrations = [
        AutoMigration(
            from = 1,
            to = 2,
            spec = StoreDatabase.RenameTableV1ToV2Spec::class
        ),
        AutoMigration(
            from = 2,
            to = 3,
            spec = StoreDatabase.MigrationHelperV2ToV3Spec::class
        ),
        AutoMigration(from = 3, to = 4),
        AutoMigration(from = 4, to = 5),
        AutoMigration(from = 5, to = 6),
        AutoMigration(from = 6, to = 7),
    ]
)
/**
 * These converters let Calendar, Date and CompressionLevel fields be stored as integer columns.
 */
@TypeConverters(StoreConverters::class)
abstract class StoreDatabase : RoomDatabase() {
    /**
     * The DAO accessors are internal. Code outside the module reaches the tables only through the
     * data sources built in StoreModule.
     */
    internal abstract fun getPdfDao(): PdfDao
    internal abstract fun getSignatureDao(): SignatureDao

    /**
     * This migration renames the table from store to pdf in the 1 to 2 step. The 2 to 3 spec below
     * already refers to the table as pdf.
     */
    @RenameTable(fromTableName = "store", toTableName = "pdf")
    class RenameTableV1ToV2Spec : AutoMigrationSpec

    /**
     * In the 2 to 3 step, this spec drops the name column, losing its values, and carries the
     * entity column's data over as bytes.
     */
    @DeleteColumn(tableName = "pdf", columnName = "name")
    @RenameColumn(tableName = "pdf", fromColumnName = "entity", toColumnName = "bytes")
    class MigrationHelperV2ToV3Spec : AutoMigrationSpec
}
