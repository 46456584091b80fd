/*
 * Implements AppDetailDao on a RoomDatabase. Each suspend method passes a Callable to
 * CoroutinesRoom.execute, which runs it on Room's executors and resumes the caller with its
 * result. The three writers use statements built once in the constructor and do their work inside
 * a transaction. The readers acquire a RoomSQLiteQuery per call, bind their arguments by position
 * and release it in a finally block after the cursor is closed. The list readers share readList,
 * and readList and getByPackage share readRow, which turns one cursor row into an AppDetail.
 */
package app.usage.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import model.AppDetail;

/**
 * Maps AppDetail rows in app_detail_2, keyed by pkg_name. Writes run in explicit transactions;
 * every reader builds entities with the same 4-column mapping.
 */
public final class AppDetailDaoImpl implements AppDetailDao {
    private final RoomDatabase database;

    /**
     * Built once; the adapter binds each entity into its reused INSERT statement.
     */
    private final EntityInsertionAdapter<AppDetail> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<AppDetail> updateAdapter;

    /**
     * Handed out by acquire and to be released after use, as deleteByPackage does in its finally
     * block.
     */
    private final SharedSQLiteStatement deleteByPackageAdapter;

    public AppDetailDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<AppDetail>(database) {
            @Override
            public String createQuery() {
                // The package name is the key, so a second insert for a package replaces its row.
                return "INSERT OR REPLACE INTO `app_detail_2` (`pkg_name`,`checked`,`sys_app`,`time`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AppDetail entity) {
                // A null package is bound as SQL NULL, not passed to bindString.
                if (entity.getPkg() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getPkg());
                }
                // Booleans are stored as 1 or 0; readRow reads any non-zero value back as true.
                final int _tmp = entity.isChecked() ? 1 : 0;
                statement.bindLong(2, _tmp);
                final int _tmp_1 = entity.isSysApp() ? 1 : 0;
                statement.bindLong(3, _tmp_1);
                statement.bindLong(4, entity.getTime());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<AppDetail>(database) {
            @Override
            public String createQuery() {
                // A package without a row is left out; update never adds rows.
                return "UPDATE OR ABORT `app_detail_2` SET `pkg_name` = ?,`checked` = ?,`sys_app` = ?,`time` = ? WHERE `pkg_name` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AppDetail entity) {
                if (entity.getPkg() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getPkg());
                }
                final int _tmp = entity.isChecked() ? 1 : 0;
                statement.bindLong(2, _tmp);
                final int _tmp_1 = entity.isSysApp() ? 1 : 0;
                statement.bindLong(3, _tmp_1);
                statement.bindLong(4, entity.getTime());
                // Parameter 5 is the WHERE key, so the row is found by the entity's own package;
                // the same value is written to pkg_name, so an update never changes a row's
                // package.
                if (entity.getPkg() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getPkg());
                }
            }
        };
        this.deleteByPackageAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM app_detail_2 WHERE pkg_name = ?";
            }
        };
    }

    @Override
    public Object insert(final AppDetail app, Continuation<? super Long> continuation) {
        // The true argument runs the callable as a write, in Room's transaction context.
        return CoroutinesRoom.execute(database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                database.beginTransaction();
                try {
                    // Returns the row id that SQLite assigned to the inserted row.
                    final long _result = insertionAdapter.insertAndReturnId(app);
                    // Without this call, endTransaction rolls the insert back.
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object updateAll(final List<AppDetail> apps, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int _total = 0;
                database.beginTransaction();
                try {
                    // One transaction for the whole list, so either every row changes or none.
                    _total += updateAdapter.handleMultiple(apps);
                    database.setTransactionSuccessful();
                    // The total counts only the rows that changed; a package without a row adds
                    // nothing.
                    return _total;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAppsAfter(long insertTime, Continuation<? super List<AppDetail>> continuation) {
        final String _sql = "SELECT * FROM app_detail_2 WHERE time > ?";
        // The second argument is the number of bind arguments; readList releases the query after
        // reading.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, insertTime);
        // The list comes from readList, which turns every matching row into an AppDetail.
        return readList(_statement, continuation);
    }

    @Override
    public Object deleteByPackage(final String packageName, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Acquired before the transaction and released in the finally block after it ends,
                // so the shared statement goes back even when the delete throws.
                final SupportSQLiteStatement _stmt = deleteByPackageAdapter.acquire();
                int _argIndex = 1;
                if (packageName == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, packageName);
                }
                database.beginTransaction();
                try {
                    // The count of deleted rows; 0 when the package has no row.
                    final Integer _result = _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                    deleteByPackageAdapter.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object getAll(Continuation<? super List<AppDetail>> continuation) {
        final String _sql = "SELECT * FROM app_detail_2";
        // No arguments, so the query is acquired with 0 bind slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return readList(_statement, continuation);
    }

    @Override
    public Object getByPackage(String packageName, Continuation<? super AppDetail> continuation) {
        final String _sql = "SELECT * FROM app_detail_2 WHERE pkg_name = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (packageName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, packageName);
        }
        // The signal lets Room cancel the query when the calling coroutine is cancelled.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false: a plain read, run outside a transaction.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<AppDetail>() {
            @Override
            public AppDetail call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // An unknown package gives null.
                    final AppDetail _result;
                    // Only the first row is read; pkg_name is the key, so there is at most one.
                    if (_cursor.moveToFirst()) {
                        _result = readRow(_cursor);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor closes before the query is released, whether the read succeeded
                    // or failed.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object countAll(Continuation<? super Integer> continuation) {
        final String _sql = "SELECT count(*) FROM app_detail_2 WHERE checked = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final Integer _result;
                    // count(*) yields a single row with the count in column 0, so with no blocked
                    // apps the result is 0.
                    if (_cursor.moveToFirst()) {
                        final int _tmp;
                        _tmp = _cursor.getInt(0);
                        _result = _tmp;
                    } else {
                        _result = 0;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object topList(long time, int count, Continuation<? super List<AppDetail>> continuation) {
        final String _sql = "SELECT * FROM app_detail_2 WHERE checked = 1 AND time > ? ORDER BY time DESC LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, time);
        _argIndex = 2;
        // Arguments bind in SQL order, time to the first ? and count to LIMIT: time 0 and count 5
        // give the five newest blocked apps whose time is above 0.
        _statement.bindLong(_argIndex, count);
        return readList(_statement, continuation);
    }

    /**
     * Runs a one-shot query whose rows are whole app_detail_2 rows and releases it afterwards.
     */
    private Object readList(final RoomSQLiteQuery _statement,
            Continuation<? super List<AppDetail>> continuation) {
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<AppDetail>>() {
            @Override
            public List<AppDetail> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Sized from the row count, so the list does not grow while rows are added.
                    final List<AppDetail> _result = new ArrayList<AppDetail>(_cursor.getCount());
                    // Starting before the first row, moveToNext visits every row; an empty result
                    // gives an empty list, never null.
                    while (_cursor.moveToNext()) {
                        _result.add(readRow(_cursor));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Column indexes are looked up by name on every row, so the mapping holds for SELECT *
     * whatever the column order; a missing column throws.
     */
    private static AppDetail readRow(Cursor _cursor) {
        final int _cursorIndexOfPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg_name");
        final int _cursorIndexOfIsChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "checked");
        final int _cursorIndexOfIsSysApp = CursorUtil.getColumnIndexOrThrow(_cursor, "sys_app");
        final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
        final String _tmpPkg;
        if (_cursor.isNull(_cursorIndexOfPkg)) {
            _tmpPkg = null;
        } else {
            _tmpPkg = _cursor.getString(_cursorIndexOfPkg);
        }
        // Any non-zero stored value reads as true.
        final boolean _tmpIsChecked = _cursor.getInt(_cursorIndexOfIsChecked) != 0;
        final boolean _tmpIsSysApp = _cursor.getInt(_cursorIndexOfIsSysApp) != 0;
        final long _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        return new AppDetail(_tmpPkg, _tmpIsChecked, _tmpIsSysApp, _tmpTime);
    }

    public static List<Class<?>> getRequiredConverters() {
        // The four columns are text and integers bound directly, so no converters are listed.
        return Collections.emptyList();
    }
}
