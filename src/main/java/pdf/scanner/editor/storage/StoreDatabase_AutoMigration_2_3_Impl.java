/*
 * Moves the database from schema version 2 to version 3. It rebuilds pdf without the p_should_link
 * and p_upload_date columns, copies the other nine columns across, and recreates four of the
 * indexes. The composite index on the removed columns is left out. The MigrationHelperV2ToV3Spec
 * hook runs last, after the table has taken its final shape.
 */
package pdf.scanner.editor.storage;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
final class StoreDatabase_AutoMigration_2_3_Impl extends Migration {
  private final AutoMigrationSpec callback = new StoreDatabase.MigrationHelperV2ToV3Spec();

  public StoreDatabase_AutoMigration_2_3_Impl() {
    super(2, 3);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS `_new_pdf` (`p_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `p_name` TEXT NOT NULL, `p_pwd` TEXT, `p_real_file_name` TEXT NOT NULL, `p_compression_level` INTEGER NOT NULL, `p_update_date` INTEGER NOT NULL, `p_date` INTEGER NOT NULL, `p_ref_id` TEXT, `p_version` INTEGER NOT NULL DEFAULT 1)");
    // p_ref_id and p_version are copied as they are, so values from version 2 survive. The two
    // dropped columns simply aren't selected.
    db.execSQL("INSERT INTO `_new_pdf` (`p_id`,`p_name`,`p_pwd`,`p_real_file_name`,`p_compression_level`,`p_update_date`,`p_date`,`p_ref_id`,`p_version`) SELECT `p_id`,`p_name`,`p_pwd`,`p_real_file_name`,`p_compression_level`,`p_update_date`,`p_date`,`p_ref_id`,`p_version` FROM `pdf`");
    // Dropping pdf also drops its indexes, which is why the four that remain are recreated below
    // after the rename.
    db.execSQL("DROP TABLE `pdf`");
    db.execSQL("ALTER TABLE `_new_pdf` RENAME TO `pdf`");
    db.execSQL("CREATE INDEX IF NOT EXISTS `index_pdf_p_date` ON `pdf` (`p_date`)");
    db.execSQL("CREATE INDEX IF NOT EXISTS `index_pdf_p_name` ON `pdf` (`p_name`)");
    db.execSQL("CREATE INDEX IF NOT EXISTS `index_pdf_p_real_file_name` ON `pdf` (`p_real_file_name`)");
    // Rows already met this unique constraint in version 2, so rebuilding the index over the
    // copied rows keeps the same rule.
    db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_pdf_p_ref_id` ON `pdf` (`p_ref_id`)");
    callback.onPostMigrate(db);
  }
}
