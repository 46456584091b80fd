/*
 * Carries out ClipboardHistoryDao on the RoomDatabase it is given. Inserts go through one
 * insertion adapter built in the constructor and run in a transaction. getAll wraps its query in a
 * Flow that Room re-runs whenever clipboard_history changes. count runs its query once and can be
 * cancelled. The suspend methods hand a Callable to CoroutinesRoom.execute, which runs it away
 * from the caller and resumes the continuation with its result.
 */
package app.usage.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import model.ClipboardHistory;

/**
 * Maps ClipboardHistory rows in clipboard_history, keyed by (_id, text).
 */
public final class ClipboardHistoryDaoImpl implements ClipboardHistoryDao {
    private final RoomDatabase database;

    /**
     * Holds the compiled INSERT OR REPLACE and binds each entity into it; insert reuses it for
     * every call.
     */
    private final EntityInsertionAdapter<ClipboardHistory> insertionAdapter;

    public ClipboardHistoryDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<ClipboardHistory>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `clipboard_history` (`_id`,`text`,`time`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ClipboardHistory entity) {
                // Parameters are 1-based and follow the column list: 1 is _id, 2 is text, 3 is
                // time.
                statement.bindLong(1, entity.getId());
                // A null text is bound as SQL NULL rather than passed to bindString.
                if (entity.getText() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getText());
                }
                statement.bindLong(3, entity.getTime());
            }
        };
    }

    @Override
    public Object insert(final List<ClipboardHistory> histories, Continuation<? super Unit> continuation) {
        // true marks the call as a transaction, so Room runs it on its transaction dispatcher.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The whole list goes in one transaction.
                database.beginTransaction();
                // If any row fails, setTransactionSuccessful is skipped and endTransaction rolls
                // back, so none of the list is kept.
                try {
                    insertionAdapter.insert(histories);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Flow<List<ClipboardHistory>> getAll() {
        final String _sql = "SELECT * FROM clipboard_history ORDER BY time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // false reads without a transaction; the table name tells Room which changes make the flow
        // query again.
        return CoroutinesRoom.createFlow(database, false, new String[] {"clipboard_history"}, new Callable<List<ClipboardHistory>>() {
            @Override
            public List<ClipboardHistory> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    final List<ClipboardHistory> _result = new ArrayList<ClipboardHistory>(_cursor.getCount());
                    // An empty table skips the loop and yields an empty list.
                    while (_cursor.moveToNext()) {
                        final ClipboardHistory _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpText;
                        if (_cursor.isNull(_cursorIndexOfText)) {
                            _tmpText = null;
                        } else {
                            _tmpText = _cursor.getString(_cursorIndexOfText);
                        }
                        final long _tmpTime;
                        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                        _item = new ClipboardHistory(_tmpId, _tmpText, _tmpTime);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor closes on each run; the statement stays bound for the next
                    // emission.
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
    public Object count(Continuation<? super Integer> continuation) {
        final String _sql = "SELECT count(*) FROM clipboard_history";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Cancelling the calling coroutine fires this signal, which can stop the running query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final Integer _result;
                    // count(*) yields one row; the 0 covers a cursor that has none.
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
                    // This is a one-shot query, so the statement goes back to Room's pool right
                    // after it runs.
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * The list is empty because every mapped column is an int, long or String, and these need no
     * type converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
