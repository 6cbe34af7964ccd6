/*
 * Moves the database from schema version 1 to version 2. It rebuilds the old pdf_table as a table
 * named pdf with two extra columns, p_ref_id and p_version. It then recreates the pdf indexes,
 * including a unique one on p_ref_id, and runs the RenameTableV1ToV2Spec hook. The steps must run
 * in this order: build the new table, copy the rows, drop the old table, rename, index, then the
 * hook.
 */
package pdf.scanner.editor.storage;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
final class StoreDatabase_AutoMigration_1_2_Impl extends Migration {
  private final AutoMigrationSpec callback = new StoreDatabase.RenameTableV1ToV2Spec();

  public StoreDatabase_AutoMigration_1_2_Impl() {
    super(1, 2);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // p_version carries DEFAULT 1 because the copy below never supplies it.
    db.execSQL("CREATE TABLE IF NOT EXISTS `_new_pdf` (`p_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `p_name` TEXT NOT NULL, `p_pwd` TEXT, `p_real_file_name` TEXT NOT NULL, `p_compression_level` INTEGER NOT NULL, `p_should_link` INTEGER NOT NULL, `p_update_date` INTEGER NOT NULL, `p_upload_date` INTEGER NOT NULL, `p_date` INTEGER NOT NULL, `p_ref_id` TEXT, `p_version` INTEGER NOT NULL DEFAULT 1)");
    // Only the nine columns that exist in version 1 are copied. Each copied row gets NULL for
    // p_ref_id and 1 for p_version, so a row with p_id 7 keeps that id and ends up with p_version
    // 1.
    db.execSQL("INSERT INTO `_new_pdf` (`p_id`,`p_name`,`p_pwd`,`p_real_file_name`,`p_compression_level`,`p_should_link`,`p_update_date`,`p_upload_date`,`p_date`) SELECT `p_id`,`p_name`,`p_pwd`,`p_real_file_name`,`p_compression_level`,`p_should_link`,`p_update_date`,`p_upload_date`,`p_date` FROM `pdf_table`");
    // The drop must follow the copy, or the rows are lost.
    db.execSQL("DROP TABLE `pdf_table`");
    db.execSQL("ALTER TABLE `_new_pdf` RENAME TO `pdf`");
    // The indexes are created after the rename because they name the final table pdf.
    db.execSQL("CREATE INDEX IF NOT EXISTS `index_pdf_p_date` ON `pdf` (`p_date`)");
    db.execSQL("CREATE INDEX IF NOT EXISTS `index_pdf_p_name` ON `pdf` (`p_name`)");
    db.execSQL("CREATE INDEX IF NOT EXISTS `index_pdf_p_real_file_name` ON `pdf` (`p_real_file_name`)");
    db.execSQL("CREATE INDEX IF NOT EXISTS `index_pdf_p_should_link_p_update_date_p_upload_date` ON `pdf` (`p_should_link`, `p_update_date`, `p_upload_date`)");
    // Every copied row has a NULL p_ref_id, and SQLite lets a unique index hold many NULLs, so
    // this index builds on migrated data.
    db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_pdf_p_ref_id` ON `pdf` (`p_ref_id`)");
    callback.onPostMigrate(db);
  }
}
