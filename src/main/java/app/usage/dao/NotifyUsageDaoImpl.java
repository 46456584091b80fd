/*
 * Carries out NotifyUsageDao on the RoomDatabase it is given. The insert and delete statements are
 * compiled once in the constructor and reused. insert and deleteById each run inside a transaction
 * through CoroutinesRoom.execute. getNotifyUsage binds its arguments up front and returns a Flow
 * that Room re-runs whenever notify_usage changes. Booleans cross the database as 1 and 0 in both
 * directions.
 */
package app.usage.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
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
import kotlinx.coroutines.flow.Flow;

import model.NotifyUsage;

/**
 * Maps NotifyUsage rows in notify_usage.
 */
public final class NotifyUsageDaoImpl implements NotifyUsageDao {
    /**
     * The database every statement here runs on.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter<NotifyUsage> insertionAdapter;

    /**
     * One compiled DELETE by _id, acquired and released around each deleteById call.
     */
    private final SharedSQLiteStatement deleteByIdAdapter;

    public NotifyUsageDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<NotifyUsage>(database) {
            // With INSERT OR ABORT, a row that clashes on a key makes the insert throw, and the
            // transaction in insert then rolls back.
            @Override
            public String createQuery() {
                // An id of 0 becomes NULL, so SQLite assigns the next rowid.
                return "INSERT OR ABORT INTO `notify_usage` (`_id`,`time`,`pkg`,`sys`,`ongoing`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, NotifyUsage entity) {
                // Positions follow the column list: 1 is _id, 2 time, 3 pkg, 4 sys, 5 ongoing.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getNotifyTime());
                if (entity.getPkgName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getPkgName());
                }
                // SQLite has no boolean type, so sys and ongoing are stored as 1 for true and 0
                // for false.
                final int _tmp = entity.isSys() ? 1 : 0;
                statement.bindLong(4, _tmp);
                final int _tmp_1 = entity.isOngoing() ? 1 : 0;
                statement.bindLong(5, _tmp_1);
            }
        };
        // Acquiring from a SharedSQLiteStatement reuses one compiled statement while it is free,
        // instead of compiling it on each call.
        this.deleteByIdAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM notify_usage WHERE _id = ?";
            }
        };
    }

    @Override
    public Object insert(final NotifyUsage usage, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                database.beginTransaction();
                try {
                    // This is the rowid SQLite assigned when the usage had id 0; otherwise it is
                    // the bound id.
                    final long _result = insertionAdapter.insertAndReturnId(usage);
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Flow<List<NotifyUsage>> getNotifyUsage(long time, boolean excludeOngoing) {
        // With excludeOngoing false, 0 is bound and ? = 0 holds for every row, so only the time
        // filter applies. With true, 1 is bound and only rows with ongoing = 0 pass. time >= is
        // inclusive, so a row posted exactly at time is returned.
        final String _sql = "SELECT * FROM notify_usage WHERE time >= ? AND (? = 0 OR ongoing = 0) ORDER BY time";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, time);
        _argIndex = 2;
        final int _tmp = excludeOngoing ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        // Room re-runs the callable on each change to notify_usage, reusing the statement bound
        // above.
        return CoroutinesRoom.createFlow(database, false, new String[] {"notify_usage"}, new Callable<List<NotifyUsage>>() {
            @Override
            public List<NotifyUsage> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfNotifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg");
                    final int _cursorIndexOfIsSys = CursorUtil.getColumnIndexOrThrow(_cursor, "sys");
                    final int _cursorIndexOfIsOngoing = CursorUtil.getColumnIndexOrThrow(_cursor, "ongoing");
                    final List<NotifyUsage> _result = new ArrayList<NotifyUsage>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NotifyUsage _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final long _tmpNotifyTime;
                        _tmpNotifyTime = _cursor.getLong(_cursorIndexOfNotifyTime);
                        final String _tmpPkgName;
                        if (_cursor.isNull(_cursorIndexOfPkgName)) {
                            _tmpPkgName = null;
                        } else {
                            _tmpPkgName = _cursor.getString(_cursorIndexOfPkgName);
                        }
                        final boolean _tmpIsSys;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSys);
                        // Any non-zero stored value reads back as true.
                        _tmpIsSys = _tmp_1 != 0;
                        final boolean _tmpIsOngoing;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsOngoing);
                        _tmpIsOngoing = _tmp_2 != 0;
                        _item = new NotifyUsage(_tmpId, _tmpNotifyTime, _tmpPkgName, _tmpIsSys, _tmpIsOngoing);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor closes after each run; the statement stays for the next one.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The flow re-runs this query on every change, so it is released only here.
                _statement.release();
            }
        });
    }

    @Override
    public Object deleteById(final long id, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // acquire hands back the shared compiled statement; release in finally returns it
                // so the next call can use it.
                final SupportSQLiteStatement _stmt = deleteByIdAdapter.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, id);
                database.beginTransaction();
                try {
                    // The count of rows removed, which is 0 when no row has that id.
                    final Integer _result = _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                    deleteByIdAdapter.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * The list is empty because the mapped columns are only ints, longs, booleans and Strings.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
