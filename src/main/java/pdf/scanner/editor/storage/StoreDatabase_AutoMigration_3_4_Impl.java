/*
 * Moves the database from schema version 2+1=3 to version 4 by adding the signature table and an
 * index on its type column. The pdf table is left untouched and no spec hook runs.
 */
package pdf.scanner.editor.storage;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
final class StoreDatabase_AutoMigration_3_4_Impl extends Migration {
  public StoreDatabase_AutoMigration_3_4_Impl() {
    super(3, 4);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // Of the signature data columns, only type is NOT NULL; file_path and the vector_* columns may
    // each be NULL.
    db.execSQL("CREATE TABLE IF NOT EXISTS `signature` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `file_path` TEXT, `vector_path` TEXT, `vector_thickness` REAL, `vector_color` INTEGER)");
    db.execSQL("CREATE INDEX IF NOT EXISTS `index_signature_type` ON `signature` (`type`)");
  }
}
