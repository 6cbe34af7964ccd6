/*
 * Stores and reads signature records in the `signature` SQLite table through Room; each row holds
 * an overlay type, an optional file path and an optional vector stroke (path, thickness, color).
 * Writes run through Room's coroutine executor inside a transaction, and reads map each cursor row
 * back into a SignatureEntity. Every operation opens a Sentry child span under the current span,
 * if one exists, marks it OK or INTERNAL_ERROR and finishes it once the database work ends. The
 * overlay type is stored as its constant name, and the vector path goes through one PathConverter
 * shared by the insert and both reads.
 */
package pdf.scanner.editor.storage.dao;

import android.database.Cursor;
import android.graphics.Path;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import pdf.scanner.editor.storage.converter.PathConverter;
import pdf.scanner.editor.storage.entity.SignatureEntity;
import pdf.scanner.editor.storage.types.Overlay;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SignatureDao_Impl implements SignatureDao {
  // Database that every statement runs against; the insertion adapter and the shared delete
  // statement are bound to it in the constructor.
  private final RoomDatabase __db;

  // Reused for every insert; its bind step fills the six placeholders of the INSERT from one
  // SignatureEntity.
  private final EntityInsertionAdapter<SignatureEntity> __insertionAdapterOfSignatureEntity;

  // One instance serializes on insert and deserializes on read, so a stored path is read back by
  // the same converter that wrote it.
  private final PathConverter __pathConverter = new PathConverter();

  // Compiled DELETE that each removeSignature call acquires and then releases in its finally
  // block, so later calls can reuse it.
  private final SharedSQLiteStatement __removeSignatureStatement;

  public SignatureDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSignatureEntity = new EntityInsertionAdapter<SignatureEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new rowid: an entity with id
        // 0 gets the next free id, while id 5 is inserted as 5 and aborts with a constraint error
        // if row 5 already exists.
        return "INSERT OR ABORT INTO `signature` (`_id`,`type`,`file_path`,`vector_path`,`vector_thickness`,`vector_color`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, SignatureEntity entity) {
        // Bind indices follow the column order in the query, from 1 for _id to 6 for vector_color.
        statement.bindLong(1, entity.getId());
        // The type is stored as its enum constant name; a null type fails in the switch of
        // typeToString.
        final String _tmp = SignatureDao_Impl.this.typeToString(entity.getType());
        statement.bindString(2, _tmp);
        if (entity.getFilePath() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFilePath());
        }
        // A null serialized form is stored as SQL NULL rather than bound as a string.
        final String _tmp_1 = __pathConverter.serialize(entity.getVectorPath());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_1);
        }
        if (entity.getVectorThickness() == null) {
          statement.bindNull(5);
        } else {
          // The Float thickness is widened to double for binding and is read back with getFloat.
          statement.bindDouble(5, entity.getVectorThickness());
        }
        if (entity.getVectorColor() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getVectorColor());
        }
      }
    };
    this.__removeSignatureStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes by primary key; an id with no matching row changes nothing and raises no error.
        final String _query = "DELETE FROM signature WHERE _id=?";
        return _query;
      }
    };
  }

  @Override
  public Object insertSignature(final SignatureEntity signature,
      final Continuation<? super Unit> $completion) {
    // The true flag runs the callable on Room's transaction executor; the returned Object is the
    // Kotlin suspend result, completed through $completion.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // A child span exists only when Sentry has an active span; otherwise _span stays null and
        // every tracing call below is skipped.
        final ISpan _parentSpan = Sentry.getSpan();
        final ISpan _span;
        if (_parentSpan != null) {
          _span = _parentSpan.startChild("db.sql.room", "pdf.scanner.editor.storage.dao.SignatureDao");
        } else {
          _span = null;
        }
        // The insert is committed only if setTransactionSuccessful is reached; an exception skips
        // it, so endTransaction rolls the write back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfSignatureEntity.insert(signature);
          __db.setTransactionSuccessful();
          if (_span != null) {
            _span.setStatus(SpanStatus.OK);
          }
          return Unit.INSTANCE;
        } catch (Exception _exception) {
          if (_span != null) {
            _span.setStatus(SpanStatus.INTERNAL_ERROR);
            _span.setThrowable(_exception);
          }
          // Rethrown after the span records it, so the calling coroutine still sees the failure.
          throw _exception;
        } finally {
          // Runs on every path, so the transaction is always closed, committed or rolled back,
          // before the span ends.
          __db.endTransaction();
          if (_span != null) {
            _span.finish();
          }
        }
      }
    }, $completion);
  }

  @Override
  public Object removeSignature(final int id, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final ISpan _parentSpan = Sentry.getSpan();
        final ISpan _span;
        if (_parentSpan != null) {
          _span = _parentSpan.startChild("db.sql.room", "pdf.scanner.editor.storage.dao.SignatureDao");
        } else {
          _span = null;
        }
        // The id is bound before the transaction starts; the finally block releases the statement
        // even when the delete fails.
        final SupportSQLiteStatement _stmt = __removeSignatureStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        Unit _result;
        try {
          // The count of deleted rows is ignored; the method returns Unit whether or not a row
          // matched.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          if (_span != null) {
            _span.setStatus(SpanStatus.OK);
          }
          _result = Unit.INSTANCE;
        } catch (Exception _exception) {
          if (_span != null) {
            _span.setStatus(SpanStatus.INTERNAL_ERROR);
            _span.setThrowable(_exception);
          }
          throw _exception;
        } finally {
          __db.endTransaction();
          if (_span != null) {
            _span.finish();
          }
          __removeSignatureStatement.release(_stmt);
        }
        return _result;
      }
    }, $completion);
  }

  @Override
  public Object getSignatures(
      final Continuation<? super List<SignatureEntity>> $completion) {
    // Rows come back highest _id first.
    final String _sql = "SELECT * from signature ORDER by _id DESC";
    // Pooled query with zero arguments; it is released in the callable's finally block after the
    // cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets Room cancel the running query when the awaiting coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SignatureEntity>>() {
      @Override
      public List<SignatureEntity> call() throws Exception {
        final ISpan _parentSpan = Sentry.getSpan();
        final ISpan _span;
        if (_parentSpan != null) {
          _span = _parentSpan.startChild("db.sql.room", "pdf.scanner.editor.storage.dao.SignatureDao");
        } else {
          _span = null;
        }
        // The cursor is read in place, not copied into memory first.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are looked up once by name before the loop; a missing column throws
          // instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
          final int _cursorIndexOfVectorPath = CursorUtil.getColumnIndexOrThrow(_cursor, "vector_path");
          final int _cursorIndexOfVectorThickness = CursorUtil.getColumnIndexOrThrow(_cursor, "vector_thickness");
          final int _cursorIndexOfVectorColor = CursorUtil.getColumnIndexOrThrow(_cursor, "vector_color");
          // Sized to the row count; an empty table yields an empty list, never null.
          final List<SignatureEntity> _result = new ArrayList<SignatureEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SignatureEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final Overlay.Type _tmpType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfType);
            // The stored name is mapped back to the enum; a name that stringToType does not know
            // throws and fails the whole read.
            _tmpType = stringToType(_tmp);
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            final Path _tmpVectorPath;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfVectorPath)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfVectorPath);
            }
            // Receives null when the column is NULL, so the converter decides what an absent path
            // becomes.
            _tmpVectorPath = __pathConverter.deserialize(_tmp_1);
            final Float _tmpVectorThickness;
            if (_cursor.isNull(_cursorIndexOfVectorThickness)) {
              _tmpVectorThickness = null;
            } else {
              // Each nullable column is checked with isNull first, so a missing value stays null
              // instead of reading as 0.
              _tmpVectorThickness = _cursor.getFloat(_cursorIndexOfVectorThickness);
            }
            final Integer _tmpVectorColor;
            if (_cursor.isNull(_cursorIndexOfVectorColor)) {
              _tmpVectorColor = null;
            } else {
              _tmpVectorColor = _cursor.getInt(_cursorIndexOfVectorColor);
            }
            // Constructor arguments follow the entity's column order: id, type, file path, vector
            // path, thickness, color.
            _item = new SignatureEntity(_tmpId,_tmpType,_tmpFilePath,_tmpVectorPath,_tmpVectorThickness,_tmpVectorColor);
            _result.add(_item);
          }
          if (_span != null) {
            _span.setStatus(SpanStatus.OK);
          }
          return _result;
        } catch (Exception _exception) {
          if (_span != null) {
            _span.setStatus(SpanStatus.INTERNAL_ERROR);
            _span.setThrowable(_exception);
          }
          throw _exception;
        } finally {
          // Cursor close, span finish and query release all run on success and failure alike.
          _cursor.close();
          if (_span != null) {
            _span.finish();
          }
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getSignature(final int id, final Continuation<? super SignatureEntity> $completion) {
    final String _sql = "SELECT * from signature where _id=?";
    // One argument slot, filled with the requested id just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SignatureEntity>() {
      @Override
      public SignatureEntity call() throws Exception {
        final ISpan _parentSpan = Sentry.getSpan();
        final ISpan _span;
        if (_parentSpan != null) {
          _span = _parentSpan.startChild("db.sql.room", "pdf.scanner.editor.storage.dao.SignatureDao");
        } else {
          _span = null;
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
          final int _cursorIndexOfVectorPath = CursorUtil.getColumnIndexOrThrow(_cursor, "vector_path");
          final int _cursorIndexOfVectorThickness = CursorUtil.getColumnIndexOrThrow(_cursor, "vector_thickness");
          final int _cursorIndexOfVectorColor = CursorUtil.getColumnIndexOrThrow(_cursor, "vector_color");
          final SignatureEntity _result;
          // Only the first row is read; since _id is the primary key, at most one row can match.
          if (_cursor.moveToFirst()) {
            final SignatureEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final Overlay.Type _tmpType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfType);
            _tmpType = stringToType(_tmp);
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            final Path _tmpVectorPath;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfVectorPath)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfVectorPath);
            }
            _tmpVectorPath = __pathConverter.deserialize(_tmp_1);
            final Float _tmpVectorThickness;
            if (_cursor.isNull(_cursorIndexOfVectorThickness)) {
              _tmpVectorThickness = null;
            } else {
              _tmpVectorThickness = _cursor.getFloat(_cursorIndexOfVectorThickness);
            }
            final Integer _tmpVectorColor;
            if (_cursor.isNull(_cursorIndexOfVectorColor)) {
              _tmpVectorColor = null;
            } else {
              _tmpVectorColor = _cursor.getInt(_cursorIndexOfVectorColor);
            }
            _item = new SignatureEntity(_tmpId,_tmpType,_tmpFilePath,_tmpVectorPath,_tmpVectorThickness,_tmpVectorColor);
            _result = _item;
          } else {
            // An id with no row yields null rather than an exception.
            _result = null;
          }
          if (_span != null) {
            _span.setStatus(SpanStatus.OK);
          }
          return _result;
        } catch (Exception _exception) {
          if (_span != null) {
            _span.setStatus(SpanStatus.INTERNAL_ERROR);
            _span.setThrowable(_exception);
          }
          throw _exception;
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

  // Maps each enum constant to the text kept in the type column, for example VECTOR to "VECTOR";
  // it must stay the exact inverse of stringToType, so a new constant needs a case in both.
  private String typeToString(final Overlay.Type _value) {
    switch (_value) {
      case PICTURE: {
        return "PICTURE";
      }
      case RASTER: {
        return "RASTER";
      }
      case VECTOR: {
        return "VECTOR";
      }
      case TEXT: {
        return "TEXT";
      }
      default: {
        throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
      }
    }
  }

  // Inverse of typeToString; matching is exact and case-sensitive, so "vector" or any unlisted
  // text throws IllegalArgumentException.
  private Overlay.Type stringToType(final String _value) {
    switch (_value) {
      case "PICTURE": {
        return Overlay.Type.PICTURE;
      }
      case "RASTER": {
        return Overlay.Type.RASTER;
      }
      case "VECTOR": {
        return Overlay.Type.VECTOR;
      }
      case "TEXT": {
        return Overlay.Type.TEXT;
      }
      default: {
        throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
      }
    }
  }

  // Empty list: this DAO needs no converter instances from the database, because it creates its
  // PathConverter itself.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
