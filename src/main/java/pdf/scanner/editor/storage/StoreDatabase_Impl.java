/*
 * Room's concrete StoreDatabase. It creates, validates and migrates a version-4 SQLite schema with
 * two tables, pdf and signature. createOpenHelper wires a RoomOpenHelper delegate that creates the
 * tables on a fresh install, checks the live schema on open, and forwards lifecycle events to
 * registered callbacks. getAutoMigrations supplies the 1→2, 2→3 and 3→4 steps that bring older
 * files up to version 4. The two DAOs are created lazily, and each is then shared for the life of
 * the database object.
 */
package pdf.scanner.editor.storage;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pdf.scanner.editor.storage.dao.PdfDao;
import pdf.scanner.editor.storage.dao.PdfDao_Impl;
import pdf.scanner.editor.storage.dao.SignatureDao;
import pdf.scanner.editor.storage.dao.SignatureDao_Impl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StoreDatabase_Impl extends StoreDatabase {
  // volatile lets the unsynchronized fast path in the getter see a fully constructed DAO. Null
  // until first requested.
  private volatile PdfDao _pdfDao;

  private volatile SignatureDao _signatureDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // Delegate(4) sets the schema version. The first string passed after the delegate must equal
    // the value createAllTables writes to room_master_table; the second is accepted as an
    // alternative when that check is made.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // Runs only for a database file that doesn't exist yet. Its SQL must match what the 3→4
        // migration chain produces, or onValidateSchema would reject one of the two paths.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pdf` (`p_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `p_name` TEXT NOT NULL, `p_pwd` TEXT, `p_real_file_name` TEXT NOT NULL, `p_compression_level` INTEGER NOT NULL, `p_update_date` INTEGER NOT NULL, `p_date` INTEGER NOT NULL, `p_ref_id` TEXT, `p_version` INTEGER NOT NULL DEFAULT 1)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_pdf_p_date` ON `pdf` (`p_date`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_pdf_p_name` ON `pdf` (`p_name`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_pdf_p_real_file_name` ON `pdf` (`p_real_file_name`)");
        // Unique, so two pdf rows can't share a non-NULL p_ref_id, while any number may hold NULL.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_pdf_p_ref_id` ON `pdf` (`p_ref_id`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `signature` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `file_path` TEXT, `vector_path` TEXT, `vector_thickness` REAL, `vector_color` INTEGER)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_signature_type` ON `signature` (`type`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // id 42 pins a single row, and INSERT OR REPLACE overwrites it, so the table never holds
        // more than one hash.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a0fe6f879160ce26d0f73d6419863e65')");
      }

      // Used when Room discards data instead of migrating. Both tables are dropped before
      // callbacks hear of the destructive migration.
      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `pdf`");
        db.execSQL("DROP TABLE IF EXISTS `signature`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // mDatabase is assigned before the invalidation tracker and callbacks run, so both can
        // already reach the open database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Runs before any migration step so that triggers Room attaches to full-text tables can't
        // fire against half-rebuilt tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      // Compares the expected shape of each table with what TableInfo.read finds in the file.
      // Tables are checked in order, pdf then signature, and the first mismatch returns a failure
      // whose message shows both shapes.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(
          final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsPdf = new HashMap<String, TableInfo.Column>(9);
        // The fourth argument is the primary-key position: 1 for p_id, 0 for every other column.
        _columnsPdf.put("p_id", new TableInfo.Column("p_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPdf.put("p_name", new TableInfo.Column("p_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPdf.put("p_pwd", new TableInfo.Column("p_pwd", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPdf.put("p_real_file_name", new TableInfo.Column("p_real_file_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPdf.put("p_compression_level", new TableInfo.Column("p_compression_level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPdf.put("p_update_date", new TableInfo.Column("p_update_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPdf.put("p_date", new TableInfo.Column("p_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPdf.put("p_ref_id", new TableInfo.Column("p_ref_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default "1" must match DEFAULT 1 in the CREATE statements. A file whose p_version
        // lacked that default would fail validation.
        _columnsPdf.put("p_version", new TableInfo.Column("p_version", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPdf = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPdf = new HashSet<TableInfo.Index>(4);
        _indicesPdf.add(new TableInfo.Index("index_pdf_p_date", false, Arrays.asList("p_date"), Arrays.asList("ASC")));
        _indicesPdf.add(new TableInfo.Index("index_pdf_p_name", false, Arrays.asList("p_name"), Arrays.asList("ASC")));
        _indicesPdf.add(new TableInfo.Index("index_pdf_p_real_file_name", false, Arrays.asList("p_real_file_name"), Arrays.asList("ASC")));
        _indicesPdf.add(new TableInfo.Index("index_pdf_p_ref_id", true, Arrays.asList("p_ref_id"), Arrays.asList("ASC")));
        final TableInfo _infoPdf = new TableInfo("pdf", _columnsPdf, _foreignKeysPdf, _indicesPdf);
        final TableInfo _existingPdf = TableInfo.read(db, "pdf");
        // A file still holding p_should_link, for example one whose 2→3 step never ran, makes this
        // comparison fail.
        if (!_infoPdf.equals(_existingPdf)) {
          return new RoomOpenHelper.ValidationResult(false, "pdf(pdf.scanner.editor.storage.entity.PdfEntity).\n"
                  + " Expected:\n" + _infoPdf + "\n"
                  + " Found:\n" + _existingPdf);
        }
        // The signature check runs only after pdf has passed.
        final HashMap<String, TableInfo.Column> _columnsSignature = new HashMap<String, TableInfo.Column>(6);
        _columnsSignature.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignature.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignature.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignature.put("vector_path", new TableInfo.Column("vector_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignature.put("vector_thickness", new TableInfo.Column("vector_thickness", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignature.put("vector_color", new TableInfo.Column("vector_color", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSignature = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSignature = new HashSet<TableInfo.Index>(1);
        _indicesSignature.add(new TableInfo.Index("index_signature_type", false, Arrays.asList("type"), Arrays.asList("ASC")));
        final TableInfo _infoSignature = new TableInfo("signature", _columnsSignature, _foreignKeysSignature, _indicesSignature);
        final TableInfo _existingSignature = TableInfo.read(db, "signature");
        if (!_infoSignature.equals(_existingSignature)) {
          return new RoomOpenHelper.ValidationResult(false, "signature(pdf.scanner.editor.storage.entity.SignatureEntity).\n"
                  + " Expected:\n" + _infoSignature + "\n"
                  + " Found:\n" + _existingSignature);
        }
        // Reached only when both tables match exactly in columns, foreign keys (none) and indexes.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a0fe6f879160ce26d0f73d6419863e65", "7f409d9268061041987319f6b40d094d");
    // The open helper is named after config.name and uses the callback above, so creation,
    // migration and validation all go through the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow or view tables exist, so observers are notified only for writes to pdf and
    // signature.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "pdf","signature");
  }

  @Override
  public void clearAllTables() {
    // Deleting and vacuuming block, so calling this from the main thread is rejected up front.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs share one transaction, so either both tables are emptied or neither is.
      // DELETE leaves the AUTOINCREMENT counters in place, so new ids keep rising after a clear.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `pdf`");
      _db.execSQL("DELETE FROM `signature`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint writes the deletions into the main database file before VACUUM
      // compacts it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If a caller's outer transaction is still open,
      // the file isn't compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation reports as required.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PdfDao.class, PdfDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SignatureDao.class, SignatureDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Returns an empty set, so no spec instances are requested; the 1→2 and 2→3 steps create their
    // own specs.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Room chains these steps by their start and end versions, so a version-1 file passes through
    // all three, in order, to reach version 4.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    _autoMigrations.add(new StoreDatabase_AutoMigration_1_2_Impl());
    _autoMigrations.add(new StoreDatabase_AutoMigration_2_3_Impl());
    _autoMigrations.add(new StoreDatabase_AutoMigration_3_4_Impl());
    return _autoMigrations;
  }

  @Override
  public PdfDao getPdfDao$storage_release() {
    // Double-checked locking: the lock is taken only while _pdfDao is still null, and the second
    // check inside it stops two threads from each creating a DAO.
    if (_pdfDao != null) {
      return _pdfDao;
    } else {
      synchronized(this) {
        if(_pdfDao == null) {
          _pdfDao = new PdfDao_Impl(this);
        }
        return _pdfDao;
      }
    }
  }

  @Override
  public SignatureDao getSignatureDao$storage_release() {
    // Same double-checked locking as the pdf DAO getter, guarding _signatureDao with the same
    // monitor.
    if (_signatureDao != null) {
      return _signatureDao;
    } else {
      synchronized(this) {
        if(_signatureDao == null) {
          _signatureDao = new SignatureDao_Impl(this);
        }
        return _signatureDao;
      }
    }
  }
}
