/*
 * Carries out TimeUsageDao on the RoomDatabase it is given. insert adds a period and update closes
 * the row with the highest _id. getByType returns a Flow of periods that Room re-runs whenever
 * time_usage changes. The write methods run in a transaction through CoroutinesRoom.execute and
 * reuse statements compiled once in the constructor.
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

import model.TimeUsage;

/**
 * Maps TimeUsage rows in time_usage: startTime is unlock_time and endTime is lock_time.
 */
public final class TimeUsageDaoImpl implements TimeUsageDao {
    /**
     * The database every statement here runs on.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter<TimeUsage> insertionAdapter;

    /**
     * The compiled UPDATE shared by every update call.
     */
    private final SharedSQLiteStatement updateAdapter;

    public TimeUsageDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<TimeUsage>(database) {
            @Override
            public String createQuery() {
                // An id of 0 becomes NULL, so SQLite assigns the next rowid.
                return "INSERT OR ABORT INTO `time_usage` (`_id`,`unlock_time`,`lock_time`,`type`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TimeUsage entity) {
                // Positions follow the column list: 1 is _id, 2 unlock_time, 3 lock_time, 4 type.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getStartTime());
                statement.bindLong(3, entity.getEndTime());
                statement.bindLong(4, entity.getType());
            }
        };
        this.updateAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE time_usage SET lock_time = ?, type = ? WHERE _id = (SELECT max(_id) FROM time_usage) AND type <> ?";
            }
        };
    }

    @Override
    public Flow<List<TimeUsage>> getByType(int type, long time) {
        // The lock_time > time test is strict. With time 1000, a period that locked at 1000 is
        // left out and one that locked at 1001 is kept.
        final String _sql = "SELECT * FROM time_usage WHERE type = ? AND lock_time > ? ORDER BY unlock_time";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, type);
        _argIndex = 2;
        _statement.bindLong(_argIndex, time);
        // Room re-runs the callable on each change to time_usage, with the arguments bound above.
        return CoroutinesRoom.createFlow(database, false, new String[] {"time_usage"}, new Callable<List<TimeUsage>>() {
            @Override
            public List<TimeUsage> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "unlock_time");
                    final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lock_time");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    // An empty result leaves the loop unrun and emits an empty list.
                    final List<TimeUsage> _result = new ArrayList<TimeUsage>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final TimeUsage _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final long _tmpStartTime;
                        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
                        final long _tmpEndTime;
                        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        _item = new TimeUsage(_tmpId, _tmpStartTime, _tmpEndTime, _tmpType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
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
    public Object insert(final TimeUsage timeUsage, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                database.beginTransaction();
                try {
                    // Returns the rowid SQLite assigned when timeUsage had id 0; otherwise it
                    // returns the bound id.
                    final long _result = insertionAdapter.insertAndReturnId(timeUsage);
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object update(final long lockTime, final int newType, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // The shared statement is taken here and given back in finally, so a failed update
                // does not keep hold of it.
                final SupportSQLiteStatement _stmt = updateAdapter.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, lockTime);
                _argIndex = 2;
                // newType is bound twice because it fills both the SET type and the type <> guard.
                _stmt.bindLong(_argIndex, newType);
                _argIndex = 3;
                _stmt.bindLong(_argIndex, newType);
                database.beginTransaction();
                try {
                    // The number of rows changed. Example: the newest row has type 1, so
                    // update(5000, 2) sets lock_time 5000 and type 2 and returns 1. A following
                    // update(6000, 2) finds type 2 already, returns 0 and leaves lock_time at
                    // 5000. On an empty table max(_id) is NULL, no row matches and the result is
                    // 0.
                    final Integer _result = _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    // The transaction is closed before the statement is released; without the
                    // success mark it rolls back.
                    database.endTransaction();
                    updateAdapter.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * The list is empty because every mapped column is an int or a long.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
