/*
 * Maps PdfEntity objects to and from rows of the `pdf` table in a Room database. It offers insert
 * with two conflict policies, id-keyed update and delete, an upsert run in one transaction, and
 * several SELECT readers. Writes go through CoroutinesRoom.execute around an explicit SQLite
 * transaction. One-shot reads are suspend calls with a cancellation signal, while the Flow readers
 * re-run their query whenever Room reports that `pdf` was written. The methods that touch the
 * database directly each open an optional Sentry child span, mark it OK or INTERNAL_ERROR, and
 * finish it in a finally block. One StoreConverters instance turns CompressionLevel and Calendar
 * values into integer and long columns on the way in, and back again on the way out.
 */
package pdf.scanner.editor.storage.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import pdf.scanner.editor.storage.converter.StoreConverters;
import pdf.scanner.editor.storage.entity.PdfEntity;
import pdf.scanner.editor.storage.types.CompressionLevel;

/**
 * Implements PdfDao with all fields final and set in the constructor. The four statement adapters
 * are built once and reused by every call, so per-call state lives only in locals and in the
 * pooled RoomSQLiteQuery objects.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PdfDao_Impl implements PdfDao {
  // Database that every query, transaction and adapter here runs against; it is also where the
  // invalidation signals that drive the Flow readers come from.
  private final RoomDatabase __db;

  // Single converter instance shared by all three binding adapters and by every reader. Because it
  // is created here rather than supplied by the database, getRequiredConverters can return an
  // empty list.
  private final StoreConverters storeConverters = new StoreConverters();

  // Insert adapter with the ABORT conflict policy, used by insert. A row that conflicts with an
  // existing one makes the statement fail with an exception instead of changing data.
  private final EntityInsertionAdapter<PdfEntity> __insertionAdapterOfPdfEntity;

  // Insert adapter with the IGNORE conflict policy, used by insertOrIgnore. A conflicting row is
  // skipped silently, and the id reported back is -1.
  private final EntityInsertionAdapter<PdfEntity> __insertionAdapterOfPdfEntity_1;

  // Deletes by the p_id column only; every other field of the passed entity is ignored.
  private final EntityDeletionOrUpdateAdapter<PdfEntity> __deletionAdapterOfPdfEntity;

  // Rewrites all nine columns of the row whose p_id equals the entity's id.
  private final EntityDeletionOrUpdateAdapter<PdfEntity> __updateAdapterOfPdfEntity;

  // Each adapter is built once here. Each one turns its SQL from createQuery into a statement that
  // it reuses across calls, so the column order in createQuery and the bind indexes in bind must
  // stay in step.
  public PdfDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPdfEntity = new EntityInsertionAdapter<PdfEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a new entity with id 0 does not collide on
        // key 0; for an integer key column SQLite then assigns the next rowid. Any nonzero id is
        // written as given. Example: id 0 goes in as NULL, and the rowid SQLite picks, say 12, is
        // what insert returns.
        return "INSERT OR ABORT INTO `pdf` (`p_id`,`p_name`,`p_pwd`,`p_real_file_name`,`p_compression_level`,`p_update_date`,`p_date`,`p_ref_id`,`p_version`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final PdfEntity entity) {
        // Bind slots 1 to 9 follow the column list above in order. The id bound here is the value
        // that nullif inspects.
        statement.bindLong(1, entity.getId());
        // Name and real file name are bound with no null branch, unlike pwd and ref id, which get
        // an explicit SQL NULL when absent.
        statement.bindString(2, entity.getName());
        if (entity.getPwd() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPwd());
        }
        statement.bindString(4, entity.getRealFileName());
        // The converter maps the enum to an Integer. A null result is written as SQL NULL rather
        // than failing the bind.
        final Integer _tmp = PdfDao_Impl.this.storeConverters.fromCompressionLevel(entity.getCompressionLevel());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp);
        }
        // Both Calendar fields go through fromCalendar into long columns. Update date fills slot 6
        // and date fills slot 7, matching the p_update_date then p_date order of the column list.
        final Long _tmp_1 = PdfDao_Impl.this.storeConverters.fromCalendar(entity.getUpdateDate());
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp_1);
        }
        final Long _tmp_2 = PdfDao_Impl.this.storeConverters.fromCalendar(entity.getDate());
        if (_tmp_2 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_2);
        }
        if (entity.getRefId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getRefId());
        }
        // Version is a primitive, so it is always bound as a long and never as NULL.
        statement.bindLong(9, entity.getVersion());
      }
    };
    this.__insertionAdapterOfPdfEntity_1 = new EntityInsertionAdapter<PdfEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Same column list, nullif handling and bindings as the ABORT adapter; only the conflict
        // clause differs. When a column changes, both bind bodies must be edited together.
        return "INSERT OR IGNORE INTO `pdf` (`p_id`,`p_name`,`p_pwd`,`p_real_file_name`,`p_compression_level`,`p_update_date`,`p_date`,`p_ref_id`,`p_version`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final PdfEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getName());
        if (entity.getPwd() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPwd());
        }
        statement.bindString(4, entity.getRealFileName());
        final Integer _tmp = PdfDao_Impl.this.storeConverters.fromCompressionLevel(entity.getCompressionLevel());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp);
        }
        final Long _tmp_1 = PdfDao_Impl.this.storeConverters.fromCalendar(entity.getUpdateDate());
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp_1);
        }
        final Long _tmp_2 = PdfDao_Impl.this.storeConverters.fromCalendar(entity.getDate());
        if (_tmp_2 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_2);
        }
        if (entity.getRefId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getRefId());
        }
        statement.bindLong(9, entity.getVersion());
      }
    };
    this.__deletionAdapterOfPdfEntity = new EntityDeletionOrUpdateAdapter<PdfEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Matches on p_id alone. If no row has that id, the statement affects zero rows and raises
        // no error.
        return "DELETE FROM `pdf` WHERE `p_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final PdfEntity entity) {
        // The statement has only one slot, so only the id is read from the entity.
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfPdfEntity = new EntityDeletionOrUpdateAdapter<PdfEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // p_id appears twice: slot 1 sets the new value and slot 10 selects the row. Both are
        // bound from the same getId, so the key never changes through this path. An entity with no
        // matching row leaves zero rows updated.
        return "UPDATE OR ABORT `pdf` SET `p_id` = ?,`p_name` = ?,`p_pwd` = ?,`p_real_file_name` = ?,`p_compression_level` = ?,`p_update_date` = ?,`p_date` = ?,`p_ref_id` = ?,`p_version` = ? WHERE `p_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final PdfEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getName());
        if (entity.getPwd() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPwd());
        }
        statement.bindString(4, entity.getRealFileName());
        final Integer _tmp = PdfDao_Impl.this.storeConverters.fromCompressionLevel(entity.getCompressionLevel());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp);
        }
        final Long _tmp_1 = PdfDao_Impl.this.storeConverters.fromCalendar(entity.getUpdateDate());
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp_1);
        }
        final Long _tmp_2 = PdfDao_Impl.this.storeConverters.fromCalendar(entity.getDate());
        if (_tmp_2 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_2);
        }
        if (entity.getRefId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getRefId());
        }
        statement.bindLong(9, entity.getVersion());
        // Slot 10 feeds the WHERE clause. Example: an entity with id 7 runs SET p_id = 7, … WHERE
        // p_id = 7.
        statement.bindLong(10, entity.getId());
      }
    };
  }

  // Suspends until the row is written, then returns the new rowid from the ABORT adapter. A
  // constraint conflict rolls the transaction back and reaches the caller as an exception.
  @Override
  public Object insert(final PdfEntity pdf, final Continuation<? super Long> $completion) {
    // true routes the callable onto Room's transaction dispatcher. The transaction itself is
    // opened by the explicit beginTransaction below.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        // Tracing is optional. With no active Sentry span nothing is recorded, and each later span
        // call is guarded by the null check.
        final ISpan _parentSpan = Sentry.getSpan();
        final ISpan _span;
        if (_parentSpan != null) {
          _span = _parentSpan.startChild("db.sql.room", "pdf.scanner.editor.storage.dao.PdfDao");
        } else {
          _span = null;
        }
        // endTransaction in finally commits only if setTransactionSuccessful ran first. So any
        // exception from the insert skips that call, and the row is rolled back.
        __db.beginTransaction();
        try {
          // insertAndReturnId binds the entity through the adapter, runs the INSERT and returns
          // the rowid as a Long.
          final Long _result = __insertionAdapterOfPdfEntity.insertAndReturnId(pdf);
          __db.setTransactionSuccessful();
          if (_span != null) {
            _span.setStatus(SpanStatus.OK);
          }
          return _result;
        } catch (Exception exception) {
          if (_span != null) {
            _span.setStatus(SpanStatus.INTERNAL_ERROR);
            _span.setThrowable(exception);
          }
          throw exception;
        } finally {
          // Runs on success and failure alike. The span is finished after the transaction ends, so
          // its duration covers the commit or the rollback.
          __db.endTransaction();
          if (_span != null) {
            _span.finish();
          }
        }
      }
    }, $completion);
  }

  // Same as insert, but with the IGNORE adapter: a conflicting row is left untouched and -1 comes
  // back instead of an exception. Example: inserting an entity with id 7 when a row with id 7
  // already exists returns -1 and writes nothing.
  @Override
  public Object insertOrIgnore(final PdfEntity pdf, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        final ISpan _parentSpan = Sentry.getSpan();
        final ISpan _span;
        if (_parentSpan != null) {
          _span = _parentSpan.startChild("db.sql.room", "pdf.scanner.editor.storage.dao.PdfDao");
        } else {
          _span = null;
        }
        __db.beginTransaction();
        try {
          // An ignored conflict still counts as a successful transaction, so the span reports OK
          // even when -1 is returned.
          final Long _result = __insertionAdapterOfPdfEntity_1.insertAndReturnId(pdf);
          __db.setTransactionSuccessful();
          if (_span != null) {
            _span.setStatus(SpanStatus.OK);
          }
          return _result;
        } catch (Exception exception) {
          if (_span != null) {
            _span.setStatus(SpanStatus.INTERNAL_ERROR);
            _span.setThrowable(exception);
          }
          throw exception;
        } finally {
          __db.endTransaction();
          if (_span != null) {
            _span.finish();
          }
        }
      }
    }, $completion);
  }

  // Removes the row whose p_id equals pdf's id, inside its own transaction. It returns Unit, so
  // callers cannot tell whether any row was removed.
  @Override
  public Object delete(final PdfEntity pdf, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final ISpan _parentSpan = Sentry.getSpan();
        final ISpan _span;
        if (_parentSpan != null) {
          _span = _parentSpan.startChild("db.sql.room", "pdf.scanner.editor.storage.dao.PdfDao");
        } else {
          _span = null;
        }
        __db.beginTransaction();
        try {
          // handle binds the id and runs the DELETE; the affected-row count it produces is
          // discarded here.
          __deletionAdapterOfPdfEntity.handle(pdf);
          __db.setTransactionSuccessful();
          if (_span != null) {
            _span.setStatus(SpanStatus.OK);
          }
          return Unit.INSTANCE;
        } catch (Exception exception) {
          if (_span != null) {
            _span.setStatus(SpanStatus.INTERNAL_ERROR);
            _span.setThrowable(exception);
          }
          throw exception;
        } finally {
          __db.endTransaction();
          if (_span != null) {
            _span.finish();
          }
        }
      }
    }, $completion);
  }

  // Overwrites every column of the row keyed by pdf's id. All nine values come from the passed
  // entity, so the stored values are replaced, not merged.
  @Override
  public Object update(final PdfEntity pdf, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final ISpan _parentSpan = Sentry.getSpan();
        final ISpan _span;
        if (_parentSpan != null) {
          _span = _parentSpan.startChild("db.sql.room", "pdf.scanner.editor.storage.dao.PdfDao");
        } else {
          _span = null;
        }
        __db.beginTransaction();
        try {
          // A failure here, such as a constraint violation under UPDATE OR ABORT, skips
          // setTransactionSuccessful and so rolls back the change.
          __updateAdapterOfPdfEntity.handle(pdf);
          __db.setTransactionSuccessful();
          if (_span != null) {
            _span.setStatus(SpanStatus.OK);
          }
          return Unit.INSTANCE;
        } catch (Exception exception) {
          if (_span != null) {
            _span.setStatus(SpanStatus.INTERNAL_ERROR);
            _span.setThrowable(exception);
          }
          throw exception;
        } finally {
          __db.endTransaction();
          if (_span != null) {
            _span.finish();
          }
        }
      }
    }, $completion);
  }

  // Unlike the other writers, the transaction comes from RoomDatabaseKt.withTransaction, and the
  // body is the interface's default upsert called with this instance. Every DAO call that body
  // makes joins the one transaction and commits or rolls back as a whole. No span is opened here;
  // any span comes from the methods that body calls.
  @Override
  public Object upsert(final PdfEntity pdf, final Continuation<? super PdfEntity> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> PdfDao.DefaultImpls.upsert(PdfDao_Impl.this, pdf, __cont), $completion);
  }

  // Emits the whole table, ordered by p_date descending, and emits again each time Room reports a
  // write to pdf.
  @Override
  public Flow<List<PdfEntity>> getPdfs() {
    final String _sql = "SELECT * FROM pdf ORDER BY p_date DESC";
    // The query is acquired once per Flow and reused on every re-run, so it cannot be released
    // after a single call. Release happens in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means each read runs outside a transaction. The table array lists only pdf, so writes
    // to other tables never trigger a re-query.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"pdf"}, new Callable<List<PdfEntity>>() {
      @Override
      @NonNull
      public List<PdfEntity> call() throws Exception {
        final ISpan _parentSpan = Sentry.getSpan();
        final ISpan _span;
        if (_parentSpan != null) {
          _span = _parentSpan.startChild("db.sql.room", "pdf.scanner.editor.storage.dao.PdfDao");
        } else {
          _span = null;
        }
        // The suspend readers below create a cancellation signal; this Flow read passes none.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are resolved once per query rather than per row. getColumnIndexOrThrow fails
          // the whole read if SELECT * no longer returns one of these columns.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "p_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "p_name");
          final int _cursorIndexOfPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "p_pwd");
          final int _cursorIndexOfRealFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "p_real_file_name");
          final int _cursorIndexOfCompressionLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "p_compression_level");
          final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "p_update_date");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "p_date");
          final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "p_ref_id");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "p_version");
          // Capacity is set to the row count, so the list never grows while it fills. An empty
          // table gives an empty list, not null.
          final List<PdfEntity> _result = new ArrayList<PdfEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PdfEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPwd;
            // pwd and ref id are the nullable columns here: a SQL NULL becomes a Java null.
            if (_cursor.isNull(_cursorIndexOfPwd)) {
              _tmpPwd = null;
            } else {
              _tmpPwd = _cursor.getString(_cursorIndexOfPwd);
            }
            final String _tmpRealFileName;
            _tmpRealFileName = _cursor.getString(_cursorIndexOfRealFileName);
            final CompressionLevel _tmpCompressionLevel;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfCompressionLevel)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfCompressionLevel);
            }
            // Compression level is read as a nullable Integer and then converted. A null result
            // from the converter, whatever the stored value, aborts the whole emission with
            // IllegalStateException; the row is not skipped.
            final CompressionLevel _tmp_1 = PdfDao_Impl.this.storeConverters.toCompressionLevel(_tmp);
            if (_tmp_1 == null) {
              throw new IllegalStateException("Expected NON-NULL 'pdf.scanner.editor.storage.types.CompressionLevel', but it was NULL.");
            } else {
              _tmpCompressionLevel = _tmp_1;
            }
            final Calendar _tmpUpdateDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfUpdateDate);
            }
            // Both dates follow the same rule as compression level: a null Calendar from
            // toCalendar fails the read.
            final Calendar _tmp_3 = PdfDao_Impl.this.storeConverters.toCalendar(_tmp_2);
            if (_tmp_3 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Calendar', but it was NULL.");
            } else {
              _tmpUpdateDate = _tmp_3;
            }
            final Calendar _tmpDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfDate);
            }
            final Calendar _tmp_5 = PdfDao_Impl.this.storeConverters.toCalendar(_tmp_4);
            if (_tmp_5 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Calendar', but it was NULL.");
            } else {
              _tmpDate = _tmp_5;
            }
            final String _tmpRefId;
            if (_cursor.isNull(_cursorIndexOfRefId)) {
              _tmpRefId = null;
            } else {
              _tmpRefId = _cursor.getString(_cursorIndexOfRefId);
            }
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            // Constructor arguments follow the order id, name, pwd, real file name, compression
            // level, update date, date, ref id, version; every reader must keep this order.
            _item = new PdfEntity(_tmpId,_tmpName,_tmpPwd,_tmpRealFileName,_tmpCompressionLevel,_tmpUpdateDate,_tmpDate,_tmpRefId,_tmpVersion);
            _result.add(_item);
          }
          if (_span != null) {
            _span.setStatus(SpanStatus.OK);
          }
          return _result;
        } catch (Exception exception) {
          if (_span != null) {
            _span.setStatus(SpanStatus.INTERNAL_ERROR);
            _span.setThrowable(exception);
          }
          throw exception;
        } finally {
          // The cursor is closed on every path. The statement is not, because later re-runs still
          // need it.
          _cursor.close();
          if (_span != null) {
            _span.finish();
          }
        }
      }

      // The pooled query is released only when this callable is finalized by the garbage
      // collector, after the Flow is no longer referenced. Releasing it earlier would break the
      // re-runs.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // One-shot suspend form of the getPdfs query, with the same SQL and the same row mapping. It
  // returns a single list and gives the statement back to the pool as soon as the read ends.
  @Override
  public Object getAllDocuments(
      final Continuation<? super List<PdfEntity>> $completion) {
    final String _sql = "SELECT * FROM pdf ORDER BY p_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets Room cancel the running SQLite query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Read-only, so no transaction is requested.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PdfEntity>>() {
      @Override
      @NonNull
      public List<PdfEntity> call() throws Exception {
        final ISpan _parentSpan = Sentry.getSpan();
        final ISpan _span;
        if (_parentSpan != null) {
          _span = _parentSpan.startChild("db.sql.room", "pdf.scanner.editor.storage.dao.PdfDao");
        } else {
          _span = null;
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "p_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "p_name");
          final int _cursorIndexOfPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "p_pwd");
          final int _cursorIndexOfRealFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "p_real_file_name");
          final int _cursorIndexOfCompressionLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "p_compression_level");
          final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "p_update_date");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "p_date");
          final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "p_ref_id");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "p_version");
          final List<PdfEntity> _result = new ArrayList<PdfEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PdfEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPwd;
            if (_cursor.isNull(_cursorIndexOfPwd)) {
              _tmpPwd = null;
            } else {
              _tmpPwd = _cursor.getString(_cursorIndexOfPwd);
            }
            final String _tmpRealFileName;
            _tmpRealFileName = _cursor.getString(_cursorIndexOfRealFileName);
            final CompressionLevel _tmpCompressionLevel;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfCompressionLevel)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfCompressionLevel);
            }
            final CompressionLevel _tmp_1 = PdfDao_Impl.this.storeConverters.toCompressionLevel(_tmp);
            if (_tmp_1 == null) {
              throw new IllegalStateException("Expected NON-NULL 'pdf.scanner.editor.storage.types.CompressionLevel', but it was NULL.");
            } else {
              _tmpCompressionLevel = _tmp_1;
            }
            final Calendar _tmpUpdateDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfUpdateDate);
            }
            final Calendar _tmp_3 = PdfDao_Impl.this.storeConverters.toCalendar(_tmp_2);
            if (_tmp_3 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Calendar', but it was NULL.");
            } else {
              _tmpUpdateDate = _tmp_3;
            }
            final Calendar _tmpDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfDate);
            }
            final Calendar _tmp_5 = PdfDao_Impl.this.storeConverters.toCalendar(_tmp_4);
            if (_tmp_5 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Calendar', but it was NULL.");
            } else {
              _tmpDate = _tmp_5;
            }
            final String _tmpRefId;
            if (_cursor.isNull(_cursorIndexOfRefId)) {
              _tmpRefId = null;
            } else {
              _tmpRefId = _cursor.getString(_cursorIndexOfRefId);
            }
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            _item = new PdfEntity(_tmpId,_tmpName,_tmpPwd,_tmpRealFileName,_tmpCompressionLevel,_tmpUpdateDate,_tmpDate,_tmpRefId,_tmpVersion);
            _result.add(_item);
          }
          if (_span != null) {
            _span.setStatus(SpanStatus.OK);
          }
          return _result;
        } catch (Exception exception) {
          if (_span != null) {
            _span.setStatus(SpanStatus.INTERNAL_ERROR);
            _span.setThrowable(exception);
          }
          throw exception;
        } finally {
          _cursor.close();
          if (_span != null) {
            _span.finish();
          }
          // The statement is released last, in finally, so the pooled query is returned even when
          // mapping a row throws.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Observes a single row by p_id. It emits null while no row has that id, and re-emits after any
  // write to pdf, including writes to other rows.
  @Override
  public Flow<PdfEntity> getPage(final long itemId) {
    final String _sql = "SELECT * FROM pdf WHERE p_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once, outside the callable, so every re-run queries the same id.
    _statement.bindLong(_argIndex, itemId);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"pdf"}, new Callable<PdfEntity>() {
      @Override
      @Nullable
      public PdfEntity call() throws Exception {
        final ISpan _parentSpan = Sentry.getSpan();
        final ISpan _span;
        if (_parentSpan != null) {
          _span = _parentSpan.startChild("db.sql.room", "pdf.scanner.editor.storage.dao.PdfDao");
        } else {
          _span = null;
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "p_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "p_name");
          final int _cursorIndexOfPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "p_pwd");
          final int _cursorIndexOfRealFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "p_real_file_name");
          final int _cursorIndexOfCompressionLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "p_compression_level");
          final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "p_update_date");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "p_date");
          final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "p_ref_id");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "p_version");
          final PdfEntity _result;
          // The query has no LIMIT, but moveToFirst reads just the first matching row. With no
          // match the result is null, which @Nullable on call allows.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPwd;
            if (_cursor.isNull(_cursorIndexOfPwd)) {
              _tmpPwd = null;
            } else {
              _tmpPwd = _cursor.getString(_cursorIndexOfPwd);
            }
            final String _tmpRealFileName;
            _tmpRealFileName = _cursor.getString(_cursorIndexOfRealFileName);
            final CompressionLevel _tmpCompressionLevel;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfCompressionLevel)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfCompressionLevel);
            }
            final CompressionLevel _tmp_1 = PdfDao_Impl.this.storeConverters.toCompressionLevel(_tmp);
            if (_tmp_1 == null) {
              throw new IllegalStateException("Expected NON-NULL 'pdf.scanner.editor.storage.types.CompressionLevel', but it was NULL.");
            } else {
              _tmpCompressionLevel = _tmp_1;
            }
            final Calendar _tmpUpdateDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfUpdateDate);
            }
            final Calendar _tmp_3 = PdfDao_Impl.this.storeConverters.toCalendar(_tmp_2);
            if (_tmp_3 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Calendar', but it was NULL.");
            } else {
              _tmpUpdateDate = _tmp_3;
            }
            final Calendar _tmpDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfDate);
            }
            final Calendar _tmp_5 = PdfDao_Impl.this.storeConverters.toCalendar(_tmp_4);
            if (_tmp_5 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Calendar', but it was NULL.");
            } else {
              _tmpDate = _tmp_5;
            }
            final String _tmpRefId;
            if (_cursor.isNull(_cursorIndexOfRefId)) {
              _tmpRefId = null;
            } else {
              _tmpRefId = _cursor.getString(_cursorIndexOfRefId);
            }
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            _result = new PdfEntity(_tmpId,_tmpName,_tmpPwd,_tmpRealFileName,_tmpCompressionLevel,_tmpUpdateDate,_tmpDate,_tmpRefId,_tmpVersion);
          } else {
            _result = null;
          }
          if (_span != null) {
            _span.setStatus(SpanStatus.OK);
          }
          return _result;
        } catch (Exception exception) {
          if (_span != null) {
            _span.setStatus(SpanStatus.INTERNAL_ERROR);
            _span.setThrowable(exception);
          }
          throw exception;
        } finally {
          _cursor.close();
          if (_span != null) {
            _span.finish();
          }
        }
      }

      // Same release-on-finalize rule as the list Flow above, because this statement is also
      // reused across re-runs.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns the first row whose real file name equals the argument, or null when none does. LIMIT
  // 1 keeps the cursor to one row even if several rows share the name.
  @Override
  public Object getPDFByRealFilename(final String realFileName,
      final Continuation<? super PdfEntity> $completion) {
    final String _sql = "SELECT * FROM pdf WHERE p_real_file_name = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The value is bound before execution. This statement is not reused, so it is released in the
    // finally block after the single read.
    _statement.bindString(_argIndex, realFileName);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PdfEntity>() {
      @Override
      @Nullable
      public PdfEntity call() throws Exception {
        final ISpan _parentSpan = Sentry.getSpan();
        final ISpan _span;
        if (_parentSpan != null) {
          _span = _parentSpan.startChild("db.sql.room", "pdf.scanner.editor.storage.dao.PdfDao");
        } else {
          _span = null;
        }
        // Same nine-column mapping and null rules as the readers above, applied to at most one
        // row.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "p_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "p_name");
          final int _cursorIndexOfPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "p_pwd");
          final int _cursorIndexOfRealFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "p_real_file_name");
          final int _cursorIndexOfCompressionLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "p_compression_level");
          final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "p_update_date");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "p_date");
          final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "p_ref_id");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "p_version");
          final PdfEntity _result;
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPwd;
            if (_cursor.isNull(_cursorIndexOfPwd)) {
              _tmpPwd = null;
            } else {
              _tmpPwd = _cursor.getString(_cursorIndexOfPwd);
            }
            final String _tmpRealFileName;
            _tmpRealFileName = _cursor.getString(_cursorIndexOfRealFileName);
            final CompressionLevel _tmpCompressionLevel;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfCompressionLevel)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfCompressionLevel);
            }
            final CompressionLevel _tmp_1 = PdfDao_Impl.this.storeConverters.toCompressionLevel(_tmp);
            if (_tmp_1 == null) {
              throw new IllegalStateException("Expected NON-NULL 'pdf.scanner.editor.storage.types.CompressionLevel', but it was NULL.");
            } else {
              _tmpCompressionLevel = _tmp_1;
            }
            final Calendar _tmpUpdateDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfUpdateDate);
            }
            final Calendar _tmp_3 = PdfDao_Impl.this.storeConverters.toCalendar(_tmp_2);
            if (_tmp_3 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Calendar', but it was NULL.");
            } else {
              _tmpUpdateDate = _tmp_3;
            }
            final Calendar _tmpDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfDate);
            }
            final Calendar _tmp_5 = PdfDao_Impl.this.storeConverters.toCalendar(_tmp_4);
            if (_tmp_5 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Calendar', but it was NULL.");
            } else {
              _tmpDate = _tmp_5;
            }
            final String _tmpRefId;
            if (_cursor.isNull(_cursorIndexOfRefId)) {
              _tmpRefId = null;
            } else {
              _tmpRefId = _cursor.getString(_cursorIndexOfRefId);
            }
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            _result = new PdfEntity(_tmpId,_tmpName,_tmpPwd,_tmpRealFileName,_tmpCompressionLevel,_tmpUpdateDate,_tmpDate,_tmpRefId,_tmpVersion);
          } else {
            _result = null;
          }
          if (_span != null) {
            _span.setStatus(SpanStatus.OK);
          }
          return _result;
        } catch (Exception exception) {
          if (_span != null) {
            _span.setStatus(SpanStatus.INTERNAL_ERROR);
            _span.setThrowable(exception);
          }
          throw exception;
        } finally {
          _cursor.close();
          if (_span != null) {
            _span.finish();
          }
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns every row whose p_ref_id is SQL NULL. The query has no ORDER BY, so the order of the
  // list is not fixed.
  @Override
  public Object getNotUploaded(final Continuation<? super List<PdfEntity>> $completion) {
    final String _sql = "SELECT * FROM pdf WHERE p_ref_id IS NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PdfEntity>>() {
      @Override
      @NonNull
      public List<PdfEntity> call() throws Exception {
        final ISpan _parentSpan = Sentry.getSpan();
        final ISpan _span;
        if (_parentSpan != null) {
          _span = _parentSpan.startChild("db.sql.room", "pdf.scanner.editor.storage.dao.PdfDao");
        } else {
          _span = null;
        }
        // An empty result gives an empty list, not null.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "p_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "p_name");
          final int _cursorIndexOfPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "p_pwd");
          final int _cursorIndexOfRealFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "p_real_file_name");
          final int _cursorIndexOfCompressionLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "p_compression_level");
          final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "p_update_date");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "p_date");
          final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "p_ref_id");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "p_version");
          final List<PdfEntity> _result = new ArrayList<PdfEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PdfEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPwd;
            if (_cursor.isNull(_cursorIndexOfPwd)) {
              _tmpPwd = null;
            } else {
              _tmpPwd = _cursor.getString(_cursorIndexOfPwd);
            }
            final String _tmpRealFileName;
            _tmpRealFileName = _cursor.getString(_cursorIndexOfRealFileName);
            final CompressionLevel _tmpCompressionLevel;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfCompressionLevel)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfCompressionLevel);
            }
            final CompressionLevel _tmp_1 = PdfDao_Impl.this.storeConverters.toCompressionLevel(_tmp);
            if (_tmp_1 == null) {
              throw new IllegalStateException("Expected NON-NULL 'pdf.scanner.editor.storage.types.CompressionLevel', but it was NULL.");
            } else {
              _tmpCompressionLevel = _tmp_1;
            }
            final Calendar _tmpUpdateDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfUpdateDate);
            }
            final Calendar _tmp_3 = PdfDao_Impl.this.storeConverters.toCalendar(_tmp_2);
            if (_tmp_3 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Calendar', but it was NULL.");
            } else {
              _tmpUpdateDate = _tmp_3;
            }
            final Calendar _tmpDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfDate);
            }
            final Calendar _tmp_5 = PdfDao_Impl.this.storeConverters.toCalendar(_tmp_4);
            if (_tmp_5 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Calendar', but it was NULL.");
            } else {
              _tmpDate = _tmp_5;
            }
            final String _tmpRefId;
            if (_cursor.isNull(_cursorIndexOfRefId)) {
              _tmpRefId = null;
            } else {
              _tmpRefId = _cursor.getString(_cursorIndexOfRefId);
            }
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            _item = new PdfEntity(_tmpId,_tmpName,_tmpPwd,_tmpRealFileName,_tmpCompressionLevel,_tmpUpdateDate,_tmpDate,_tmpRefId,_tmpVersion);
            _result.add(_item);
          }
          if (_span != null) {
            _span.setStatus(SpanStatus.OK);
          }
          return _result;
        } catch (Exception exception) {
          if (_span != null) {
            _span.setStatus(SpanStatus.INTERNAL_ERROR);
            _span.setThrowable(exception);
          }
          throw exception;
        } finally {
          _cursor.close();
          if (_span != null) {
            _span.finish();
          }
          _statement.release();
        }
      }
    }, $completion);
  }

  // Looks up one row by ref id, or returns null if there is none. In SQL, = never matches NULL, so
  // this lookup cannot find the rows that getNotUploaded returns.
  @Override
  public Object getDocumentByRefId(final String refId,
      final Continuation<? super PdfEntity> $completion) {
    final String _sql = "SELECT * FROM pdf WHERE p_ref_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, refId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PdfEntity>() {
      @Override
      @Nullable
      public PdfEntity call() throws Exception {
        final ISpan _parentSpan = Sentry.getSpan();
        final ISpan _span;
        if (_parentSpan != null) {
          _span = _parentSpan.startChild("db.sql.room", "pdf.scanner.editor.storage.dao.PdfDao");
        } else {
          _span = null;
        }
        // A converter that yields null for a present column still throws here, the same as in the
        // list readers.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "p_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "p_name");
          final int _cursorIndexOfPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "p_pwd");
          final int _cursorIndexOfRealFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "p_real_file_name");
          final int _cursorIndexOfCompressionLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "p_compression_level");
          final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "p_update_date");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "p_date");
          final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "p_ref_id");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "p_version");
          final PdfEntity _result;
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPwd;
            if (_cursor.isNull(_cursorIndexOfPwd)) {
              _tmpPwd = null;
            } else {
              _tmpPwd = _cursor.getString(_cursorIndexOfPwd);
            }
            final String _tmpRealFileName;
            _tmpRealFileName = _cursor.getString(_cursorIndexOfRealFileName);
            final CompressionLevel _tmpCompressionLevel;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfCompressionLevel)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfCompressionLevel);
            }
            final CompressionLevel _tmp_1 = PdfDao_Impl.this.storeConverters.toCompressionLevel(_tmp);
            if (_tmp_1 == null) {
              throw new IllegalStateException("Expected NON-NULL 'pdf.scanner.editor.storage.types.CompressionLevel', but it was NULL.");
            } else {
              _tmpCompressionLevel = _tmp_1;
            }
            final Calendar _tmpUpdateDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfUpdateDate);
            }
            final Calendar _tmp_3 = PdfDao_Impl.this.storeConverters.toCalendar(_tmp_2);
            if (_tmp_3 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Calendar', but it was NULL.");
            } else {
              _tmpUpdateDate = _tmp_3;
            }
            final Calendar _tmpDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfDate);
            }
            final Calendar _tmp_5 = PdfDao_Impl.this.storeConverters.toCalendar(_tmp_4);
            if (_tmp_5 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Calendar', but it was NULL.");
            } else {
              _tmpDate = _tmp_5;
            }
            final String _tmpRefId;
            if (_cursor.isNull(_cursorIndexOfRefId)) {
              _tmpRefId = null;
            } else {
              _tmpRefId = _cursor.getString(_cursorIndexOfRefId);
            }
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            _result = new PdfEntity(_tmpId,_tmpName,_tmpPwd,_tmpRealFileName,_tmpCompressionLevel,_tmpUpdateDate,_tmpDate,_tmpRefId,_tmpVersion);
          } else {
            _result = null;
          }
          if (_span != null) {
            _span.setStatus(SpanStatus.OK);
          }
          return _result;
        } catch (Exception exception) {
          if (_span != null) {
            _span.setStatus(SpanStatus.INTERNAL_ERROR);
            _span.setThrowable(exception);
          }
          throw exception;
        } finally {
          _cursor.close();
          if (_span != null) {
            _span.finish();
          }
          _statement.release();
        }
      }
    }, $completion);
  }

  // Runs a query built by the caller and maps rows with the lenient converter, so the SELECT may
  // return only some of the columns. The Flow watches only pdf, so writes to other tables named in
  // the query do not trigger a re-run.
  @Override
  public Flow<List<PdfEntity>> getPdfs(final SupportSQLiteQuery query) {
    return CoroutinesRoom.createFlow(__db, false, new String[] {"pdf"}, new Callable<List<PdfEntity>>() {
      @Override
      @NonNull
      public List<PdfEntity> call() throws Exception {
        final ISpan _parentSpan = Sentry.getSpan();
        final ISpan _span;
        if (_parentSpan != null) {
          _span = _parentSpan.startChild("db.sql.room", "pdf.scanner.editor.storage.dao.PdfDao");
        } else {
          _span = null;
        }
        // The query object belongs to the caller; it is neither acquired nor released here.
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          // A query that returns no rows gives an empty list.
          final List<PdfEntity> _result = new ArrayList<PdfEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Column indexes are looked up again for every row, unlike the fixed-SQL readers,
            // because the converter takes only the cursor.
            final PdfEntity _item = PdfDao_Impl.this.__entityCursorConverter_pdfScannerEditorStorageEntityPdfEntity(_cursor);
            _result.add(_item);
          }
          if (_span != null) {
            _span.setStatus(SpanStatus.OK);
          }
          return _result;
        } catch (Exception exception) {
          if (_span != null) {
            _span.setStatus(SpanStatus.INTERNAL_ERROR);
            _span.setThrowable(exception);
          }
          throw exception;
        } finally {
          _cursor.close();
          if (_span != null) {
            _span.finish();
          }
        }
      }
    });
  }

  // Delegates to the interface's default implementation.
  @Override
  public Flow<List<PdfEntity>> getPdfsSorted(final String columnName, final boolean isAsc) {
    // Passing this gives the default body access to this class's methods.
    return PdfDao.DefaultImpls.getPdfsSorted(this, columnName, isAsc);
  }

  // Empty because StoreConverters is constructed by this class itself, so the database needs no
  // converter instance supplied to it.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Builds one entity from the cursor's current row and tolerates missing columns. getColumnIndex
  // returns -1 when a column is absent, and each absent field falls back to 0 for id and version
  // and to null for the rest. Example: SELECT p_id, p_name FROM pdf gives id and name from the
  // row, version 0, and null for the other six fields.
  private PdfEntity __entityCursorConverter_pdfScannerEditorStorageEntityPdfEntity(
      @NonNull final Cursor cursor) {
    final int tableColumnIndexOfId = CursorUtil.getColumnIndex(cursor, "p_id");
    final int tableColumnIndexOfName = CursorUtil.getColumnIndex(cursor, "p_name");
    final int tableColumnIndexOfPwd = CursorUtil.getColumnIndex(cursor, "p_pwd");
    final int tableColumnIndexOfRealFileName = CursorUtil.getColumnIndex(cursor, "p_real_file_name");
    final int tableColumnIndexOfCompressionLevel = CursorUtil.getColumnIndex(cursor, "p_compression_level");
    final int tableColumnIndexOfUpdateDate = CursorUtil.getColumnIndex(cursor, "p_update_date");
    final int tableColumnIndexOfDate = CursorUtil.getColumnIndex(cursor, "p_date");
    final int tableColumnIndexOfRefId = CursorUtil.getColumnIndex(cursor, "p_ref_id");
    final int tableColumnIndexOfVersion = CursorUtil.getColumnIndex(cursor, "p_version");
    final long _cursorId;
    // -1 means the query did not select p_id, so the entity gets id 0.
    if (tableColumnIndexOfId != -1) {
      _cursorId = cursor.getLong(tableColumnIndexOfId);
    } else {
      _cursorId = 0;
    }
    final String _cursorName;
    // Name falls back to null when not selected, even though the insert and update adapters bind
    // it with no null branch.
    if (tableColumnIndexOfName != -1) {
      _cursorName = cursor.getString(tableColumnIndexOfName);
    } else {
      _cursorName = null;
    }
    final String _cursorPwd;
    // pwd has two null cases: the column is absent, or it is present but holds SQL NULL.
    if (tableColumnIndexOfPwd != -1) {
      if (cursor.isNull(tableColumnIndexOfPwd)) {
        _cursorPwd = null;
      } else {
        _cursorPwd = cursor.getString(tableColumnIndexOfPwd);
      }
    } else {
      _cursorPwd = null;
    }
    final String _cursorRealFileName;
    if (tableColumnIndexOfRealFileName != -1) {
      _cursorRealFileName = cursor.getString(tableColumnIndexOfRealFileName);
    } else {
      _cursorRealFileName = null;
    }
    final CompressionLevel _cursorCompressionLevel;
    if (tableColumnIndexOfCompressionLevel != -1) {
      final Integer _tmp;
      if (cursor.isNull(tableColumnIndexOfCompressionLevel)) {
        _tmp = null;
      } else {
        _tmp = cursor.getInt(tableColumnIndexOfCompressionLevel);
      }
      // The column's presence is checked first. A present column whose converted value is null
      // still aborts with IllegalStateException, so a missing column and a null conversion are
      // handled differently.
      final CompressionLevel _tmp_1 = storeConverters.toCompressionLevel(_tmp);
      if (_tmp_1 == null) {
        throw new IllegalStateException("Expected NON-NULL 'pdf.scanner.editor.storage.types.CompressionLevel', but it was NULL.");
      } else {
        _cursorCompressionLevel = _tmp_1;
      }
    } else {
      // When the column is absent, null is passed on instead of failing.
      _cursorCompressionLevel = null;
    }
    final Calendar _cursorUpdateDate;
    if (tableColumnIndexOfUpdateDate != -1) {
      final Long _tmp_2;
      if (cursor.isNull(tableColumnIndexOfUpdateDate)) {
        _tmp_2 = null;
      } else {
        _tmp_2 = cursor.getLong(tableColumnIndexOfUpdateDate);
      }
      final Calendar _tmp_3 = storeConverters.toCalendar(_tmp_2);
      if (_tmp_3 == null) {
        throw new IllegalStateException("Expected NON-NULL 'java.util.Calendar', but it was NULL.");
      } else {
        _cursorUpdateDate = _tmp_3;
      }
    } else {
      _cursorUpdateDate = null;
    }
    final Calendar _cursorDate;
    // The date follows the same rule as update date: a missing column gives null, and a null
    // conversion throws.
    if (tableColumnIndexOfDate != -1) {
      final Long _tmp_4;
      if (cursor.isNull(tableColumnIndexOfDate)) {
        _tmp_4 = null;
      } else {
        _tmp_4 = cursor.getLong(tableColumnIndexOfDate);
      }
      final Calendar _tmp_5 = storeConverters.toCalendar(_tmp_4);
      if (_tmp_5 == null) {
        throw new IllegalStateException("Expected NON-NULL 'java.util.Calendar', but it was NULL.");
      } else {
        _cursorDate = _tmp_5;
      }
    } else {
      _cursorDate = null;
    }
    final String _cursorRefId;
    // ref id is treated like pwd: absent or NULL both give null.
    if (tableColumnIndexOfRefId != -1) {
      if (cursor.isNull(tableColumnIndexOfRefId)) {
        _cursorRefId = null;
      } else {
        _cursorRefId = cursor.getString(tableColumnIndexOfRefId);
      }
    } else {
      _cursorRefId = null;
    }
    final int _cursorVersion;
    // A missing version column defaults to 0, the same default as id.
    if (tableColumnIndexOfVersion != -1) {
      _cursorVersion = cursor.getInt(tableColumnIndexOfVersion);
    } else {
      _cursorVersion = 0;
    }
    // Argument order matches the constructor calls in the fixed-SQL readers.
    final PdfEntity _result = new PdfEntity(_cursorId, _cursorName, _cursorPwd, _cursorRealFileName, _cursorCompressionLevel, _cursorUpdateDate, _cursorDate, _cursorRefId, _cursorVersion);
    return _result;
  }
}
