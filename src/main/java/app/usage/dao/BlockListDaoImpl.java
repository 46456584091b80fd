/*
 * Stores and reads notification records in the SQLite table new_block_list_2 through Room, turning
 * each row into a BlockNotify built from twenty-three columns and turning a BlockNotify back into
 * a row. The constructor builds one insert adapter and two reusable delete statements, which the
 * write methods borrow and then return. Writes run inside explicit transactions on Room's
 * coroutine executor. One-shot reads acquire a pooled query, bind its arguments, map the cursor
 * and release the query in a finally block. The three observe methods return Flows that rerun
 * their query whenever the table changes, and they release that query only when the callable is
 * finalized.
 */
package app.usage.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import model.BlockNotify;

/**
 * Implements BlockListDao over the one RoomDatabase passed to the constructor. All of its SQL
 * targets the single table new_block_list_2, and that table name also keys the change tracking
 * that drives the observe methods.
 */
public final class BlockListDaoImpl implements BlockListDao {
    /**
     * Database that every statement and query runs against; it also supplies the beginTransaction,
     * setTransactionSuccessful and endTransaction calls used by each write method.
     */
    private final RoomDatabase database;

    /**
     * Binds a BlockNotify to the 23 placeholders of an INSERT OR REPLACE; only insert uses it, and
     * Room reuses its compiled statement across calls.
     */
    private final EntityInsertionAdapter<BlockNotify> insertionAdapter;

    /**
     * Reusable compiled DELETE keyed on package, notification id and post time. deleteNotify
     * acquires it and releases it after use, so later calls can rebind the same compiled
     * statement.
     */
    private final SharedSQLiteStatement deleteByPkgIdTimeAdapter;

    /**
     * Reusable compiled DELETE of every row for one package, borrowed and returned by
     * deleteByPkgName in the same acquire and release pattern.
     */
    private final SharedSQLiteStatement deleteByPkgAdapter;

    /**
     * Only builds the adapter objects and runs no SQL. Each SQL string is supplied through
     * createQuery and compiled by Room when a method first acquires that statement.
     */
    public BlockListDaoImpl(RoomDatabase database) {
        this.database = database;
        // Anonymous insertion adapter tied to the same database, pairing the SQL text below with
        // the bind logic that fills its placeholders.
        this.insertionAdapter = new EntityInsertionAdapter<BlockNotify>(database) {
            @Override
            public String createQuery() {
                // Column order here fixes the bind indexes used below: index 1 is _id and index 23
                // is is_colorized. nullif(?, 0) turns an id of 0 into NULL, so when _id is an
                // integer primary key an unsaved entity gets a key chosen by SQLite, while a
                // non-zero id targets that row. OR REPLACE deletes any existing row that clashes
                // on a unique key and writes the new one, so inserting the same id twice
                // overwrites the row instead of failing.
                return "INSERT OR REPLACE INTO `new_block_list_2` (`_id`,`pkg_name`,`sys_app`,`notify_id`,`notify_tag`,`notify_key`,`notify_title`,`notify_content`,`notify_post_time`,`is_heads_up`,`sound`,`vibrate`,`priority`,`template`,`channel_id`,`channel_name`,`sound_uri`,`small_icon`,`large_icon`,`big_icon`,`flag`,`color`,`is_colorized`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Runs for each insert before execution and binds all 23 slots every time, so no value
            // from a previous entity survives on the reused statement. Nullable fields bind NULL
            // explicitly rather than being skipped.
            @Override
            public void bind(SupportSQLiteStatement statement, BlockNotify entity) {
                // Bound as a plain long even when it is 0; the nullif in the SQL does the
                // conversion to NULL, so no special case is needed here.
                statement.bindLong(1, entity.getId());
                // Each nullable String column follows this pattern: a Java null is bound as SQL
                // NULL, because bindString rejects null, and any other value is bound as text.
                if (entity.getPkgName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getPkgName());
                }
                // Booleans are stored as the integers 0 or 1, and the readers treat any non-zero
                // value as true.
                final int _tmp = entity.isSysApp() ? 1 : 0;
                statement.bindLong(3, _tmp);
                // Notification id is an int widened to long; deleteNotify and deleteByNotifyIds
                // later match on this column.
                statement.bindLong(4, entity.getNotifyId());
                if (entity.getNotifyTag() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getNotifyTag());
                }
                if (entity.getNotifyKey() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getNotifyKey());
                }
                if (entity.getNotifyTitle() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getNotifyTitle());
                }
                if (entity.getNotifyContent() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getNotifyContent());
                }
                // Post time is stored as a long. It is the column that every time filter and
                // ordering in the queries below compares against.
                statement.bindLong(9, entity.getPostTime());
                // Heads-up, sound and vibrate use the same 0/1 encoding as sys_app, taking slots
                // 10, 11 and 12.
                final int _tmp_1 = entity.isHeadUp() ? 1 : 0;
                statement.bindLong(10, _tmp_1);
                final int _tmp_2 = entity.isSound() ? 1 : 0;
                statement.bindLong(11, _tmp_2);
                final int _tmp_3 = entity.isVibrate() ? 1 : 0;
                statement.bindLong(12, _tmp_3);
                // Priority is a non-null int; there is no null branch, so the entity always
                // supplies a value.
                statement.bindLong(13, entity.getPriority());
                if (entity.getTemplate() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getTemplate());
                }
                if (entity.getChannelId() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getChannelId());
                }
                if (entity.getChannelName() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getChannelName());
                }
                if (entity.getSoundUri() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getSoundUri());
                }
                if (entity.getSmallIcon() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.getSmallIcon());
                }
                if (entity.getLargeIcon() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.getLargeIcon());
                }
                if (entity.getBigIcon() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.getBigIcon());
                }
                // Flag, color and colorized are nullable Integer values. Null becomes SQL NULL;
                // otherwise the int is widened to long for binding. A negative int such as
                // -16777216 is stored as that same negative number and is read back unchanged by
                // getInt.
                if (entity.getFlag() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindLong(21, entity.getFlag().intValue());
                }
                if (entity.getColor() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindLong(22, entity.getColor().intValue());
                }
                if (entity.getColorized() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindLong(23, entity.getColorized().intValue());
                }
            }
        };
        // Matches one specific notification instance. Package, id and post time must all be equal,
        // so two posts with the same id at different times are separate rows and only the one with
        // the given time is removed.
        this.deleteByPkgIdTimeAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM new_block_list_2 WHERE pkg_name = ? AND notify_id = ? AND notify_post_time = ?";
            }
        };
        // Removes every stored row for the bound package in one statement, whatever its id or post
        // time.
        this.deleteByPkgAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM new_block_list_2 WHERE pkg_name = ?";
            }
        };
    }

    /**
     * Inserts or replaces one row and returns its row id as a Long through the continuation.
     * CoroutinesRoom.execute is called with inTransaction true, and the callable also opens its
     * own transaction, so the write is committed only after setTransactionSuccessful.
     */
    @Override
    public Object insert(final BlockNotify entity, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // Begins a transaction around this single insert. If the adapter throws,
                // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
                database.beginTransaction();
                try {
                    // insertAndReturnId yields the SQLite row id of the written row, or -1 if
                    // SQLite reports that the insert failed. Because of the nullif rule, an entity
                    // with id 0 returns the newly assigned key.
                    final long _result = insertionAdapter.insertAndReturnId(entity);
                    // Must come before endTransaction. Without it, endTransaction would roll the
                    // insert back even though no error occurred.
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    // Runs on both success and failure, so the transaction is never left open on
                    // this connection.
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Returns a Flow that emits one row per package, taken from rows newer than postTime, ordered
     * newest first and capped at limit. The query is acquired and bound once, outside the
     * callable, because the Flow reruns the same callable every time the table changes.
     */
    @Override
    public Flow<List<BlockNotify>> observeGroupedByPkg(long postTime, int limit) {
        // GROUP BY pkg_name collapses each package to one row. With SELECT * and no aggregate,
        // which row of a group supplies the other columns is left to SQLite. Example: postTime
        // 1000, limit 2, rows A@1100, A@1500, B@1200 and C@900. C is filtered out, A and B each
        // yield one row, and the two rows are sorted by the post time of the row chosen for each
        // package.
        final String _sql = "SELECT * FROM new_block_list_2 WHERE notify_post_time > ? GROUP BY pkg_name ORDER BY notify_post_time DESC LIMIT ?";
        // Takes a pooled RoomSQLiteQuery with two bind slots. It goes back to the pool only
        // through finalize below, since the Flow may execute it many times.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // Argument 1 is an exclusive lower bound on notify_post_time, so a row posted exactly at
        // postTime is left out.
        _statement.bindLong(_argIndex, postTime);
        _argIndex = 2;
        // Argument 2 caps the row count. A limit of 0 yields an empty list on every emission, and
        // SQLite treats a negative LIMIT as no limit at all.
        _statement.bindLong(_argIndex, limit);
        // createFlow watches the table new_block_list_2. Any write through Room to that table,
        // including the inserts and deletes in this class, reruns call() and emits a fresh list.
        // inTransaction false means each read runs without a wrapping transaction.
        return CoroutinesRoom.createFlow(database, false, new String[] {"new_block_list_2"}, new Callable<List<BlockNotify>>() {
            @Override
            public List<BlockNotify> call() throws Exception {
                // Runs the bound query with no cancellation signal; the false flag asks Room not
                // to copy the cursor, so the live cursor must be closed in the finally below.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column indexes are looked up by name once per run rather than once per row.
                    // getColumnIndexOrThrow throws if a column is absent, so renaming a table
                    // column without updating these names fails on the first read instead of
                    // silently reading the wrong data.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg_name");
                    final int _cursorIndexOfIsSysApp = CursorUtil.getColumnIndexOrThrow(_cursor, "sys_app");
                    final int _cursorIndexOfNotifyId = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_id");
                    final int _cursorIndexOfNotifyTag = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_tag");
                    final int _cursorIndexOfNotifyKey = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_key");
                    final int _cursorIndexOfNotifyTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_title");
                    final int _cursorIndexOfNotifyContent = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_content");
                    final int _cursorIndexOfNotifyPostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_post_time");
                    final int _cursorIndexOfIsHeadsUp = CursorUtil.getColumnIndexOrThrow(_cursor, "is_heads_up");
                    final int _cursorIndexOfIsSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
                    final int _cursorIndexOfIsVibrate = CursorUtil.getColumnIndexOrThrow(_cursor, "vibrate");
                    final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                    final int _cursorIndexOfTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "template");
                    final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
                    final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
                    final int _cursorIndexOfSoundUri = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_uri");
                    final int _cursorIndexOfSmallIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "small_icon");
                    final int _cursorIndexOfLargeIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "large_icon");
                    final int _cursorIndexOfBigIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "big_icon");
                    final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
                    final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
                    final int _cursorIndexOfColorized = CursorUtil.getColumnIndexOrThrow(_cursor, "is_colorized");
                    // Presized to the cursor's row count. When nothing matches, the loop body
                    // never runs and an empty list is emitted, never null.
                    final List<BlockNotify> _result = new ArrayList<BlockNotify>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final BlockNotify _item;
                        final int _tmpId;
                        // _id is read with getInt into the int id that BlockNotify takes, matching
                        // how insert bound it.
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpPkgName;
                        // A stored SQL NULL reads back as a Java null, mirroring the binder so
                        // that null round-trips. getString is called only on non-null cells.
                        if (_cursor.isNull(_cursorIndexOfPkgName)) {
                            _tmpPkgName = null;
                        } else {
                            _tmpPkgName = _cursor.getString(_cursorIndexOfPkgName);
                        }
                        final boolean _tmpIsSysApp;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsSysApp);
                        // Any non-zero stored value maps to true: a stored 2 reads as true and 0
                        // reads as false.
                        _tmpIsSysApp = _tmp != 0;
                        final int _tmpNotifyId;
                        _tmpNotifyId = _cursor.getInt(_cursorIndexOfNotifyId);
                        final String _tmpNotifyTag;
                        if (_cursor.isNull(_cursorIndexOfNotifyTag)) {
                            _tmpNotifyTag = null;
                        } else {
                            _tmpNotifyTag = _cursor.getString(_cursorIndexOfNotifyTag);
                        }
                        final String _tmpNotifyKey;
                        if (_cursor.isNull(_cursorIndexOfNotifyKey)) {
                            _tmpNotifyKey = null;
                        } else {
                            _tmpNotifyKey = _cursor.getString(_cursorIndexOfNotifyKey);
                        }
                        final String _tmpNotifyTitle;
                        if (_cursor.isNull(_cursorIndexOfNotifyTitle)) {
                            _tmpNotifyTitle = null;
                        } else {
                            _tmpNotifyTitle = _cursor.getString(_cursorIndexOfNotifyTitle);
                        }
                        final String _tmpNotifyContent;
                        if (_cursor.isNull(_cursorIndexOfNotifyContent)) {
                            _tmpNotifyContent = null;
                        } else {
                            _tmpNotifyContent = _cursor.getString(_cursorIndexOfNotifyContent);
                        }
                        final long _tmpNotifyPostTime;
                        // Post time is read as a long, matching the long bound on insert, so the
                        // full value is kept.
                        _tmpNotifyPostTime = _cursor.getLong(_cursorIndexOfNotifyPostTime);
                        final boolean _tmpIsHeadsUp;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsHeadsUp);
                        _tmpIsHeadsUp = _tmp_1 != 0;
                        final boolean _tmpIsSound;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSound);
                        _tmpIsSound = _tmp_2 != 0;
                        final boolean _tmpIsVibrate;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsVibrate);
                        _tmpIsVibrate = _tmp_3 != 0;
                        final int _tmpPriority;
                        // Priority is read without a null check, consistent with it always being
                        // bound as an int.
                        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                        final String _tmpTemplate;
                        if (_cursor.isNull(_cursorIndexOfTemplate)) {
                            _tmpTemplate = null;
                        } else {
                            _tmpTemplate = _cursor.getString(_cursorIndexOfTemplate);
                        }
                        final String _tmpChannelId;
                        if (_cursor.isNull(_cursorIndexOfChannelId)) {
                            _tmpChannelId = null;
                        } else {
                            _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                        }
                        final String _tmpChannelName;
                        if (_cursor.isNull(_cursorIndexOfChannelName)) {
                            _tmpChannelName = null;
                        } else {
                            _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                        }
                        final String _tmpSoundUri;
                        if (_cursor.isNull(_cursorIndexOfSoundUri)) {
                            _tmpSoundUri = null;
                        } else {
                            _tmpSoundUri = _cursor.getString(_cursorIndexOfSoundUri);
                        }
                        final String _tmpSmallIcon;
                        if (_cursor.isNull(_cursorIndexOfSmallIcon)) {
                            _tmpSmallIcon = null;
                        } else {
                            _tmpSmallIcon = _cursor.getString(_cursorIndexOfSmallIcon);
                        }
                        final String _tmpLargeIcon;
                        if (_cursor.isNull(_cursorIndexOfLargeIcon)) {
                            _tmpLargeIcon = null;
                        } else {
                            _tmpLargeIcon = _cursor.getString(_cursorIndexOfLargeIcon);
                        }
                        final String _tmpBigIcon;
                        if (_cursor.isNull(_cursorIndexOfBigIcon)) {
                            _tmpBigIcon = null;
                        } else {
                            _tmpBigIcon = _cursor.getString(_cursorIndexOfBigIcon);
                        }
                        // Nullable integer columns are boxed, so a stored NULL stays null instead
                        // of becoming indistinguishable from a stored 0.
                        final Integer _tmpFlag;
                        if (_cursor.isNull(_cursorIndexOfFlag)) {
                            _tmpFlag = null;
                        } else {
                            _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
                        }
                        final Integer _tmpColor;
                        if (_cursor.isNull(_cursorIndexOfColor)) {
                            _tmpColor = null;
                        } else {
                            _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                        }
                        final Integer _tmpColorized;
                        if (_cursor.isNull(_cursorIndexOfColorized)) {
                            _tmpColorized = null;
                        } else {
                            _tmpColorized = _cursor.getInt(_cursorIndexOfColorized);
                        }
                        // Constructor arguments follow the column order of the insert statement.
                        // Adding or reordering a column means changing the insert SQL, the bind
                        // indexes, every cursor index list and this call together.
                        _item = new BlockNotify(_tmpId, _tmpPkgName, _tmpIsSysApp, _tmpNotifyId, _tmpNotifyTag, _tmpNotifyKey, _tmpNotifyTitle, _tmpNotifyContent, _tmpNotifyPostTime, _tmpIsHeadsUp, _tmpIsSound, _tmpIsVibrate, _tmpPriority, _tmpTemplate, _tmpChannelId, _tmpChannelName, _tmpSoundUri, _tmpSmallIcon, _tmpLargeIcon, _tmpBigIcon, _tmpFlag, _tmpColor, _tmpColorized);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closes the cursor after every run, but the query itself stays acquired for
                    // the next rerun of the Flow.
                    _cursor.close();
                }
            }

            // The query cannot be released after a single run because the Flow reuses it.
            // Releasing it here returns it to Room's pool once this callable becomes unreachable
            // and is finalized.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * One-shot suspend form of observeGroupedByPkg, with the same SQL, arguments and grouping. It
     * returns the list once instead of observing, so its query is released in the finally block
     * together with the cursor.
     */
    @Override
    public Object getGroupedByPkg(long postTime, int limit, Continuation<? super List<BlockNotify>> continuation) {
        final String _sql = "SELECT * FROM new_block_list_2 WHERE notify_post_time > ? GROUP BY pkg_name ORDER BY notify_post_time DESC LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, postTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, limit);
        // The signal is handed to CoroutinesRoom.execute, which cancels it if the calling
        // coroutine is cancelled before the read finishes.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<BlockNotify>>() {
            @Override
            public List<BlockNotify> call() throws Exception {
                // Reads the same columns by name as the observe variant, so both return
                // identically built BlockNotify objects for the same rows.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg_name");
                    final int _cursorIndexOfIsSysApp = CursorUtil.getColumnIndexOrThrow(_cursor, "sys_app");
                    final int _cursorIndexOfNotifyId = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_id");
                    final int _cursorIndexOfNotifyTag = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_tag");
                    final int _cursorIndexOfNotifyKey = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_key");
                    final int _cursorIndexOfNotifyTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_title");
                    final int _cursorIndexOfNotifyContent = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_content");
                    final int _cursorIndexOfNotifyPostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_post_time");
                    final int _cursorIndexOfIsHeadsUp = CursorUtil.getColumnIndexOrThrow(_cursor, "is_heads_up");
                    final int _cursorIndexOfIsSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
                    final int _cursorIndexOfIsVibrate = CursorUtil.getColumnIndexOrThrow(_cursor, "vibrate");
                    final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                    final int _cursorIndexOfTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "template");
                    final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
                    final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
                    final int _cursorIndexOfSoundUri = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_uri");
                    final int _cursorIndexOfSmallIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "small_icon");
                    final int _cursorIndexOfLargeIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "large_icon");
                    final int _cursorIndexOfBigIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "big_icon");
                    final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
                    final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
                    final int _cursorIndexOfColorized = CursorUtil.getColumnIndexOrThrow(_cursor, "is_colorized");
                    // Built before the loop and returned as is, so no match resumes the caller
                    // with an empty list.
                    final List<BlockNotify> _result = new ArrayList<BlockNotify>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final BlockNotify _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpPkgName;
                        if (_cursor.isNull(_cursorIndexOfPkgName)) {
                            _tmpPkgName = null;
                        } else {
                            _tmpPkgName = _cursor.getString(_cursorIndexOfPkgName);
                        }
                        final boolean _tmpIsSysApp;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsSysApp);
                        _tmpIsSysApp = _tmp != 0;
                        final int _tmpNotifyId;
                        _tmpNotifyId = _cursor.getInt(_cursorIndexOfNotifyId);
                        final String _tmpNotifyTag;
                        if (_cursor.isNull(_cursorIndexOfNotifyTag)) {
                            _tmpNotifyTag = null;
                        } else {
                            _tmpNotifyTag = _cursor.getString(_cursorIndexOfNotifyTag);
                        }
                        final String _tmpNotifyKey;
                        if (_cursor.isNull(_cursorIndexOfNotifyKey)) {
                            _tmpNotifyKey = null;
                        } else {
                            _tmpNotifyKey = _cursor.getString(_cursorIndexOfNotifyKey);
                        }
                        final String _tmpNotifyTitle;
                        if (_cursor.isNull(_cursorIndexOfNotifyTitle)) {
                            _tmpNotifyTitle = null;
                        } else {
                            _tmpNotifyTitle = _cursor.getString(_cursorIndexOfNotifyTitle);
                        }
                        final String _tmpNotifyContent;
                        if (_cursor.isNull(_cursorIndexOfNotifyContent)) {
                            _tmpNotifyContent = null;
                        } else {
                            _tmpNotifyContent = _cursor.getString(_cursorIndexOfNotifyContent);
                        }
                        final long _tmpNotifyPostTime;
                        _tmpNotifyPostTime = _cursor.getLong(_cursorIndexOfNotifyPostTime);
                        final boolean _tmpIsHeadsUp;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsHeadsUp);
                        _tmpIsHeadsUp = _tmp_1 != 0;
                        final boolean _tmpIsSound;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSound);
                        _tmpIsSound = _tmp_2 != 0;
                        final boolean _tmpIsVibrate;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsVibrate);
                        _tmpIsVibrate = _tmp_3 != 0;
                        final int _tmpPriority;
                        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                        final String _tmpTemplate;
                        if (_cursor.isNull(_cursorIndexOfTemplate)) {
                            _tmpTemplate = null;
                        } else {
                            _tmpTemplate = _cursor.getString(_cursorIndexOfTemplate);
                        }
                        final String _tmpChannelId;
                        if (_cursor.isNull(_cursorIndexOfChannelId)) {
                            _tmpChannelId = null;
                        } else {
                            _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                        }
                        final String _tmpChannelName;
                        if (_cursor.isNull(_cursorIndexOfChannelName)) {
                            _tmpChannelName = null;
                        } else {
                            _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                        }
                        final String _tmpSoundUri;
                        if (_cursor.isNull(_cursorIndexOfSoundUri)) {
                            _tmpSoundUri = null;
                        } else {
                            _tmpSoundUri = _cursor.getString(_cursorIndexOfSoundUri);
                        }
                        final String _tmpSmallIcon;
                        if (_cursor.isNull(_cursorIndexOfSmallIcon)) {
                            _tmpSmallIcon = null;
                        } else {
                            _tmpSmallIcon = _cursor.getString(_cursorIndexOfSmallIcon);
                        }
                        final String _tmpLargeIcon;
                        if (_cursor.isNull(_cursorIndexOfLargeIcon)) {
                            _tmpLargeIcon = null;
                        } else {
                            _tmpLargeIcon = _cursor.getString(_cursorIndexOfLargeIcon);
                        }
                        final String _tmpBigIcon;
                        if (_cursor.isNull(_cursorIndexOfBigIcon)) {
                            _tmpBigIcon = null;
                        } else {
                            _tmpBigIcon = _cursor.getString(_cursorIndexOfBigIcon);
                        }
                        final Integer _tmpFlag;
                        if (_cursor.isNull(_cursorIndexOfFlag)) {
                            _tmpFlag = null;
                        } else {
                            _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
                        }
                        final Integer _tmpColor;
                        if (_cursor.isNull(_cursorIndexOfColor)) {
                            _tmpColor = null;
                        } else {
                            _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                        }
                        final Integer _tmpColorized;
                        if (_cursor.isNull(_cursorIndexOfColorized)) {
                            _tmpColorized = null;
                        } else {
                            _tmpColorized = _cursor.getInt(_cursorIndexOfColorized);
                        }
                        // Same argument order as every other row reader; a change to BlockNotify's
                        // constructor must be made in each of the five places that build it.
                        _item = new BlockNotify(_tmpId, _tmpPkgName, _tmpIsSysApp, _tmpNotifyId, _tmpNotifyTag, _tmpNotifyKey, _tmpNotifyTitle, _tmpNotifyContent, _tmpNotifyPostTime, _tmpIsHeadsUp, _tmpIsSound, _tmpIsVibrate, _tmpPriority, _tmpTemplate, _tmpChannelId, _tmpChannelName, _tmpSoundUri, _tmpSmallIcon, _tmpLargeIcon, _tmpBigIcon, _tmpFlag, _tmpColor, _tmpColorized);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Released after the cursor is closed, on success and on exception alike, so
                    // the pooled query goes back to the pool once per call.
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns the total number of rows in the table. count(*) yields exactly one row even on an
     * empty table, so an empty table gives 0.
     */
    @Override
    public Object count(Continuation<? super Integer> continuation) {
        final String _sql = "SELECT count(*) FROM new_block_list_2";
        // Zero bind slots are requested because the statement has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final Integer _result;
                    // If moveToFirst finds no row, or the cell is NULL, the result is null, and
                    // the Kotlin caller receives it through the Integer continuation.
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // The query is returned to the pool only after the cursor over it is closed.
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Deletes every row whose notify_id appears in ids and returns how many rows were removed. The
     * IN list is built inside the callable because its placeholder count depends on the list size,
     * so this SQL cannot be one of the shared precompiled statements.
     */
    @Override
    public Object deleteByNotifyIds(final List<Integer> ids, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("DELETE FROM new_block_list_2 WHERE notify_id IN (");
                // appendPlaceholders writes one question mark per element, separated by commas.
                // For ids [3, 7, 9] the SQL ends with IN (?,?,?), and the loop binds 3, 7 and 9 at
                // indexes 1, 2 and 3. An empty list gives IN (), which SQLite accepts and which
                // matches no row.
                StringUtil.appendPlaceholders(_stringBuilder, ids.size());
                _stringBuilder.append(")");
                final String _sql = _stringBuilder.toString();
                // Compiled fresh on every call, because the SQL text changes with the list size.
                final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
                int _argIndex = 1;
                // Bind indexes start at 1 and advance once per element. A null element binds SQL
                // NULL, and notify_id IN (NULL) is never true, so that element matches no row.
                for (Integer _item : ids) {
                    if (_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        // Auto-unboxes the Integer and widens it to long for binding.
                        _stmt.bindLong(_argIndex, _item);
                    }
                    _argIndex++;
                }
                // The transaction wraps only the execution, after all arguments are bound. A
                // failure before setTransactionSuccessful rolls the delete back.
                database.beginTransaction();
                try {
                    // executeUpdateDelete returns the number of rows deleted. Duplicate ids do not
                    // double-count, since each row is deleted at most once: ids [5, 5] with one
                    // matching row return 1.
                    final Integer _result = _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Counts rows whose notify_post_time is strictly greater than postTime. Example: rows at 900,
     * 1000 and 1100 with postTime 1000 give 1, because the row at exactly 1000 is excluded.
     */
    @Override
    public Object countAfter(long postTime, Continuation<? super Integer> continuation) {
        final String _sql = "SELECT count(*) FROM new_block_list_2 WHERE notify_post_time > ? ORDER BY notify_post_time";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The query is fully bound on the calling thread before the callable is handed to Room's
        // executor, so call() only runs it.
        _statement.bindLong(_argIndex, postTime);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final Integer _result;
                    // count(*) still yields its single row when no row passes the filter, so that
                    // case returns 0 rather than null.
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Released in the finally block, so a failed read still returns the pooled
                    // query.
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Deletes the row or rows that match package, notification id and post time exactly, returning
     * the count removed, which is 0 when nothing matches.
     */
    @Override
    public Object deleteNotify(final String pkgName, final int notifyId, final long postTime,
            Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Takes the shared compiled DELETE; the release in the finally block hands it back
                // so later calls can reuse the same compiled statement.
                final SupportSQLiteStatement _stmt = deleteByPkgIdTimeAdapter.acquire();
                int _argIndex = 1;
                // A null package binds SQL NULL. pkg_name = NULL is never true in SQL, so a null
                // pkgName deletes nothing and the method returns 0.
                if (pkgName == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, pkgName);
                }
                _argIndex = 2;
                _stmt.bindLong(_argIndex, notifyId);
                _argIndex = 3;
                // All three arguments are rebound on every call, overwriting whatever the previous
                // user of the shared statement left in its slots.
                _stmt.bindLong(_argIndex, postTime);
                database.beginTransaction();
                try {
                    final Integer _result = _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                    // Released after endTransaction, inside finally, so the statement is returned
                    // whether the delete committed or threw.
                    deleteByPkgIdTimeAdapter.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Returns up to limit rows posted strictly after postTime, newest first, without grouping by
     * package. Example: postTime 1000, limit 2, rows at 900, 1100, 1200 and 1500 return the rows
     * at 1500 and 1200.
     */
    @Override
    public Object getAfter(long postTime, int limit, Continuation<? super List<BlockNotify>> continuation) {
        // Only notify_post_time is sorted, so rows that share the same post time have no defined
        // order relative to one another.
        final String _sql = "SELECT * FROM new_block_list_2 WHERE notify_post_time > ? ORDER BY notify_post_time DESC LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, postTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, limit);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<BlockNotify>>() {
            @Override
            public List<BlockNotify> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg_name");
                    final int _cursorIndexOfIsSysApp = CursorUtil.getColumnIndexOrThrow(_cursor, "sys_app");
                    final int _cursorIndexOfNotifyId = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_id");
                    final int _cursorIndexOfNotifyTag = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_tag");
                    final int _cursorIndexOfNotifyKey = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_key");
                    final int _cursorIndexOfNotifyTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_title");
                    final int _cursorIndexOfNotifyContent = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_content");
                    final int _cursorIndexOfNotifyPostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_post_time");
                    final int _cursorIndexOfIsHeadsUp = CursorUtil.getColumnIndexOrThrow(_cursor, "is_heads_up");
                    final int _cursorIndexOfIsSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
                    final int _cursorIndexOfIsVibrate = CursorUtil.getColumnIndexOrThrow(_cursor, "vibrate");
                    final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                    final int _cursorIndexOfTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "template");
                    final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
                    final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
                    final int _cursorIndexOfSoundUri = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_uri");
                    final int _cursorIndexOfSmallIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "small_icon");
                    final int _cursorIndexOfLargeIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "large_icon");
                    final int _cursorIndexOfBigIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "big_icon");
                    final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
                    final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
                    final int _cursorIndexOfColorized = CursorUtil.getColumnIndexOrThrow(_cursor, "is_colorized");
                    // Sized from the cursor so the list does not grow while rows are added; a
                    // limit of 0 still produces an empty list.
                    final List<BlockNotify> _result = new ArrayList<BlockNotify>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final BlockNotify _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpPkgName;
                        if (_cursor.isNull(_cursorIndexOfPkgName)) {
                            _tmpPkgName = null;
                        } else {
                            _tmpPkgName = _cursor.getString(_cursorIndexOfPkgName);
                        }
                        final boolean _tmpIsSysApp;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsSysApp);
                        _tmpIsSysApp = _tmp != 0;
                        final int _tmpNotifyId;
                        _tmpNotifyId = _cursor.getInt(_cursorIndexOfNotifyId);
                        final String _tmpNotifyTag;
                        if (_cursor.isNull(_cursorIndexOfNotifyTag)) {
                            _tmpNotifyTag = null;
                        } else {
                            _tmpNotifyTag = _cursor.getString(_cursorIndexOfNotifyTag);
                        }
                        final String _tmpNotifyKey;
                        if (_cursor.isNull(_cursorIndexOfNotifyKey)) {
                            _tmpNotifyKey = null;
                        } else {
                            _tmpNotifyKey = _cursor.getString(_cursorIndexOfNotifyKey);
                        }
                        final String _tmpNotifyTitle;
                        if (_cursor.isNull(_cursorIndexOfNotifyTitle)) {
                            _tmpNotifyTitle = null;
                        } else {
                            _tmpNotifyTitle = _cursor.getString(_cursorIndexOfNotifyTitle);
                        }
                        final String _tmpNotifyContent;
                        if (_cursor.isNull(_cursorIndexOfNotifyContent)) {
                            _tmpNotifyContent = null;
                        } else {
                            _tmpNotifyContent = _cursor.getString(_cursorIndexOfNotifyContent);
                        }
                        final long _tmpNotifyPostTime;
                        _tmpNotifyPostTime = _cursor.getLong(_cursorIndexOfNotifyPostTime);
                        final boolean _tmpIsHeadsUp;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsHeadsUp);
                        _tmpIsHeadsUp = _tmp_1 != 0;
                        final boolean _tmpIsSound;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSound);
                        _tmpIsSound = _tmp_2 != 0;
                        final boolean _tmpIsVibrate;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsVibrate);
                        _tmpIsVibrate = _tmp_3 != 0;
                        final int _tmpPriority;
                        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                        final String _tmpTemplate;
                        if (_cursor.isNull(_cursorIndexOfTemplate)) {
                            _tmpTemplate = null;
                        } else {
                            _tmpTemplate = _cursor.getString(_cursorIndexOfTemplate);
                        }
                        final String _tmpChannelId;
                        if (_cursor.isNull(_cursorIndexOfChannelId)) {
                            _tmpChannelId = null;
                        } else {
                            _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                        }
                        final String _tmpChannelName;
                        if (_cursor.isNull(_cursorIndexOfChannelName)) {
                            _tmpChannelName = null;
                        } else {
                            _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                        }
                        final String _tmpSoundUri;
                        if (_cursor.isNull(_cursorIndexOfSoundUri)) {
                            _tmpSoundUri = null;
                        } else {
                            _tmpSoundUri = _cursor.getString(_cursorIndexOfSoundUri);
                        }
                        final String _tmpSmallIcon;
                        if (_cursor.isNull(_cursorIndexOfSmallIcon)) {
                            _tmpSmallIcon = null;
                        } else {
                            _tmpSmallIcon = _cursor.getString(_cursorIndexOfSmallIcon);
                        }
                        final String _tmpLargeIcon;
                        if (_cursor.isNull(_cursorIndexOfLargeIcon)) {
                            _tmpLargeIcon = null;
                        } else {
                            _tmpLargeIcon = _cursor.getString(_cursorIndexOfLargeIcon);
                        }
                        final String _tmpBigIcon;
                        if (_cursor.isNull(_cursorIndexOfBigIcon)) {
                            _tmpBigIcon = null;
                        } else {
                            _tmpBigIcon = _cursor.getString(_cursorIndexOfBigIcon);
                        }
                        final Integer _tmpFlag;
                        if (_cursor.isNull(_cursorIndexOfFlag)) {
                            _tmpFlag = null;
                        } else {
                            _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
                        }
                        final Integer _tmpColor;
                        if (_cursor.isNull(_cursorIndexOfColor)) {
                            _tmpColor = null;
                        } else {
                            _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                        }
                        final Integer _tmpColorized;
                        if (_cursor.isNull(_cursorIndexOfColorized)) {
                            _tmpColorized = null;
                        } else {
                            _tmpColorized = _cursor.getInt(_cursorIndexOfColorized);
                        }
                        // Each iteration adds one BlockNotify per row in cursor order, so the list
                        // keeps the query's newest-first ordering.
                        _item = new BlockNotify(_tmpId, _tmpPkgName, _tmpIsSysApp, _tmpNotifyId, _tmpNotifyTag, _tmpNotifyKey, _tmpNotifyTitle, _tmpNotifyContent, _tmpNotifyPostTime, _tmpIsHeadsUp, _tmpIsSound, _tmpIsVibrate, _tmpPriority, _tmpTemplate, _tmpChannelId, _tmpChannelName, _tmpSoundUri, _tmpSmallIcon, _tmpLargeIcon, _tmpBigIcon, _tmpFlag, _tmpColor, _tmpColorized);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Release follows the cursor close, as in the other one-shot reads.
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Removes all rows for one package and returns the number deleted. Example: three stored rows
     * for one package and one for another; deleting the first package returns 3 and leaves one
     * row.
     */
    @Override
    public Object deleteByPkgName(final String pkgName, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final SupportSQLiteStatement _stmt = deleteByPkgAdapter.acquire();
                int _argIndex = 1;
                // As in deleteNotify, a null package matches no row, because equality with NULL is
                // never true.
                if (pkgName == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, pkgName);
                }
                database.beginTransaction();
                try {
                    // The count returned is exactly the number of rows for that package at the
                    // moment the delete runs inside the transaction.
                    final Integer _result = _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                    // The shared statement goes back after the transaction ends, on every path.
                    deleteByPkgAdapter.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Flow of all rows for one package, newest first, with no limit. It emits again after any
     * write to the table, even a write that touches only other packages, because changes are
     * tracked per table and not per row.
     */
    @Override
    public Flow<List<BlockNotify>> observeByPkgName(String pkgName) {
        final String _sql = "SELECT * FROM new_block_list_2 WHERE pkg_name = ? ORDER BY notify_post_time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (pkgName == null) {
            _statement.bindNull(_argIndex);
        } else {
            // Bound once for the life of the Flow. Observing a different package means calling
            // this method again to get a new Flow.
            _statement.bindString(_argIndex, pkgName);
        }
        // Same table watch as the other observers: inserts and deletes made through this class
        // retrigger call(), which emits a new list even when it equals the previous one.
        return CoroutinesRoom.createFlow(database, false, new String[] {"new_block_list_2"}, new Callable<List<BlockNotify>>() {
            @Override
            public List<BlockNotify> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg_name");
                    final int _cursorIndexOfIsSysApp = CursorUtil.getColumnIndexOrThrow(_cursor, "sys_app");
                    final int _cursorIndexOfNotifyId = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_id");
                    final int _cursorIndexOfNotifyTag = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_tag");
                    final int _cursorIndexOfNotifyKey = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_key");
                    final int _cursorIndexOfNotifyTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_title");
                    final int _cursorIndexOfNotifyContent = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_content");
                    final int _cursorIndexOfNotifyPostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_post_time");
                    final int _cursorIndexOfIsHeadsUp = CursorUtil.getColumnIndexOrThrow(_cursor, "is_heads_up");
                    final int _cursorIndexOfIsSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
                    final int _cursorIndexOfIsVibrate = CursorUtil.getColumnIndexOrThrow(_cursor, "vibrate");
                    final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                    final int _cursorIndexOfTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "template");
                    final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
                    final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
                    final int _cursorIndexOfSoundUri = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_uri");
                    final int _cursorIndexOfSmallIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "small_icon");
                    final int _cursorIndexOfLargeIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "large_icon");
                    final int _cursorIndexOfBigIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "big_icon");
                    final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
                    final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
                    final int _cursorIndexOfColorized = CursorUtil.getColumnIndexOrThrow(_cursor, "is_colorized");
                    // For a package with no rows, every emission is an empty list rather than
                    // null.
                    final List<BlockNotify> _result = new ArrayList<BlockNotify>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final BlockNotify _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpPkgName;
                        if (_cursor.isNull(_cursorIndexOfPkgName)) {
                            _tmpPkgName = null;
                        } else {
                            _tmpPkgName = _cursor.getString(_cursorIndexOfPkgName);
                        }
                        final boolean _tmpIsSysApp;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsSysApp);
                        _tmpIsSysApp = _tmp != 0;
                        final int _tmpNotifyId;
                        _tmpNotifyId = _cursor.getInt(_cursorIndexOfNotifyId);
                        final String _tmpNotifyTag;
                        if (_cursor.isNull(_cursorIndexOfNotifyTag)) {
                            _tmpNotifyTag = null;
                        } else {
                            _tmpNotifyTag = _cursor.getString(_cursorIndexOfNotifyTag);
                        }
                        final String _tmpNotifyKey;
                        if (_cursor.isNull(_cursorIndexOfNotifyKey)) {
                            _tmpNotifyKey = null;
                        } else {
                            _tmpNotifyKey = _cursor.getString(_cursorIndexOfNotifyKey);
                        }
                        final String _tmpNotifyTitle;
                        if (_cursor.isNull(_cursorIndexOfNotifyTitle)) {
                            _tmpNotifyTitle = null;
                        } else {
                            _tmpNotifyTitle = _cursor.getString(_cursorIndexOfNotifyTitle);
                        }
                        final String _tmpNotifyContent;
                        if (_cursor.isNull(_cursorIndexOfNotifyContent)) {
                            _tmpNotifyContent = null;
                        } else {
                            _tmpNotifyContent = _cursor.getString(_cursorIndexOfNotifyContent);
                        }
                        final long _tmpNotifyPostTime;
                        _tmpNotifyPostTime = _cursor.getLong(_cursorIndexOfNotifyPostTime);
                        final boolean _tmpIsHeadsUp;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsHeadsUp);
                        _tmpIsHeadsUp = _tmp_1 != 0;
                        final boolean _tmpIsSound;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSound);
                        _tmpIsSound = _tmp_2 != 0;
                        final boolean _tmpIsVibrate;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsVibrate);
                        _tmpIsVibrate = _tmp_3 != 0;
                        final int _tmpPriority;
                        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                        final String _tmpTemplate;
                        if (_cursor.isNull(_cursorIndexOfTemplate)) {
                            _tmpTemplate = null;
                        } else {
                            _tmpTemplate = _cursor.getString(_cursorIndexOfTemplate);
                        }
                        final String _tmpChannelId;
                        if (_cursor.isNull(_cursorIndexOfChannelId)) {
                            _tmpChannelId = null;
                        } else {
                            _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                        }
                        final String _tmpChannelName;
                        if (_cursor.isNull(_cursorIndexOfChannelName)) {
                            _tmpChannelName = null;
                        } else {
                            _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                        }
                        final String _tmpSoundUri;
                        if (_cursor.isNull(_cursorIndexOfSoundUri)) {
                            _tmpSoundUri = null;
                        } else {
                            _tmpSoundUri = _cursor.getString(_cursorIndexOfSoundUri);
                        }
                        final String _tmpSmallIcon;
                        if (_cursor.isNull(_cursorIndexOfSmallIcon)) {
                            _tmpSmallIcon = null;
                        } else {
                            _tmpSmallIcon = _cursor.getString(_cursorIndexOfSmallIcon);
                        }
                        final String _tmpLargeIcon;
                        if (_cursor.isNull(_cursorIndexOfLargeIcon)) {
                            _tmpLargeIcon = null;
                        } else {
                            _tmpLargeIcon = _cursor.getString(_cursorIndexOfLargeIcon);
                        }
                        final String _tmpBigIcon;
                        if (_cursor.isNull(_cursorIndexOfBigIcon)) {
                            _tmpBigIcon = null;
                        } else {
                            _tmpBigIcon = _cursor.getString(_cursorIndexOfBigIcon);
                        }
                        final Integer _tmpFlag;
                        if (_cursor.isNull(_cursorIndexOfFlag)) {
                            _tmpFlag = null;
                        } else {
                            _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
                        }
                        final Integer _tmpColor;
                        if (_cursor.isNull(_cursorIndexOfColor)) {
                            _tmpColor = null;
                        } else {
                            _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                        }
                        final Integer _tmpColorized;
                        if (_cursor.isNull(_cursorIndexOfColorized)) {
                            _tmpColorized = null;
                        } else {
                            _tmpColorized = _cursor.getInt(_cursorIndexOfColorized);
                        }
                        _item = new BlockNotify(_tmpId, _tmpPkgName, _tmpIsSysApp, _tmpNotifyId, _tmpNotifyTag, _tmpNotifyKey, _tmpNotifyTitle, _tmpNotifyContent, _tmpNotifyPostTime, _tmpIsHeadsUp, _tmpIsSound, _tmpIsVibrate, _tmpPriority, _tmpTemplate, _tmpChannelId, _tmpChannelName, _tmpSoundUri, _tmpSmallIcon, _tmpLargeIcon, _tmpBigIcon, _tmpFlag, _tmpColor, _tmpColorized);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed per run; the query stays alive as long as the
                    // callable that may run it again.
                    _cursor.close();
                }
            }

            // Returns this Flow's query to the pool on finalization, since call() can still run
            // after any single emission.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Flow of every row posted strictly after postTime, newest first, with no cap. The bound
     * postTime stays fixed for the Flow's life, so newly inserted later rows appear on the next
     * emission, while the lower bound never moves forward.
     */
    @Override
    public Flow<List<BlockNotify>> observeAfter(long postTime) {
        final String _sql = "SELECT * FROM new_block_list_2 WHERE notify_post_time > ? ORDER BY notify_post_time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The only argument; with postTime 0 every row that has a positive post time is included.
        _statement.bindLong(_argIndex, postTime);
        return CoroutinesRoom.createFlow(database, false, new String[] {"new_block_list_2"}, new Callable<List<BlockNotify>>() {
            @Override
            public List<BlockNotify> call() throws Exception {
                // Each rerun reads the whole matching set again, so the cost of an emission grows
                // with the number of rows after postTime.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg_name");
                    final int _cursorIndexOfIsSysApp = CursorUtil.getColumnIndexOrThrow(_cursor, "sys_app");
                    final int _cursorIndexOfNotifyId = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_id");
                    final int _cursorIndexOfNotifyTag = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_tag");
                    final int _cursorIndexOfNotifyKey = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_key");
                    final int _cursorIndexOfNotifyTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_title");
                    final int _cursorIndexOfNotifyContent = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_content");
                    final int _cursorIndexOfNotifyPostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notify_post_time");
                    final int _cursorIndexOfIsHeadsUp = CursorUtil.getColumnIndexOrThrow(_cursor, "is_heads_up");
                    final int _cursorIndexOfIsSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
                    final int _cursorIndexOfIsVibrate = CursorUtil.getColumnIndexOrThrow(_cursor, "vibrate");
                    final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                    final int _cursorIndexOfTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "template");
                    final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
                    final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
                    final int _cursorIndexOfSoundUri = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_uri");
                    final int _cursorIndexOfSmallIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "small_icon");
                    final int _cursorIndexOfLargeIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "large_icon");
                    final int _cursorIndexOfBigIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "big_icon");
                    final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
                    final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
                    final int _cursorIndexOfColorized = CursorUtil.getColumnIndexOrThrow(_cursor, "is_colorized");
                    // Preallocated from the row count; no matching rows give an empty list.
                    final List<BlockNotify> _result = new ArrayList<BlockNotify>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final BlockNotify _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpPkgName;
                        if (_cursor.isNull(_cursorIndexOfPkgName)) {
                            _tmpPkgName = null;
                        } else {
                            _tmpPkgName = _cursor.getString(_cursorIndexOfPkgName);
                        }
                        final boolean _tmpIsSysApp;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsSysApp);
                        _tmpIsSysApp = _tmp != 0;
                        final int _tmpNotifyId;
                        _tmpNotifyId = _cursor.getInt(_cursorIndexOfNotifyId);
                        final String _tmpNotifyTag;
                        if (_cursor.isNull(_cursorIndexOfNotifyTag)) {
                            _tmpNotifyTag = null;
                        } else {
                            _tmpNotifyTag = _cursor.getString(_cursorIndexOfNotifyTag);
                        }
                        final String _tmpNotifyKey;
                        if (_cursor.isNull(_cursorIndexOfNotifyKey)) {
                            _tmpNotifyKey = null;
                        } else {
                            _tmpNotifyKey = _cursor.getString(_cursorIndexOfNotifyKey);
                        }
                        final String _tmpNotifyTitle;
                        if (_cursor.isNull(_cursorIndexOfNotifyTitle)) {
                            _tmpNotifyTitle = null;
                        } else {
                            _tmpNotifyTitle = _cursor.getString(_cursorIndexOfNotifyTitle);
                        }
                        final String _tmpNotifyContent;
                        if (_cursor.isNull(_cursorIndexOfNotifyContent)) {
                            _tmpNotifyContent = null;
                        } else {
                            _tmpNotifyContent = _cursor.getString(_cursorIndexOfNotifyContent);
                        }
                        final long _tmpNotifyPostTime;
                        _tmpNotifyPostTime = _cursor.getLong(_cursorIndexOfNotifyPostTime);
                        final boolean _tmpIsHeadsUp;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsHeadsUp);
                        _tmpIsHeadsUp = _tmp_1 != 0;
                        final boolean _tmpIsSound;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSound);
                        _tmpIsSound = _tmp_2 != 0;
                        final boolean _tmpIsVibrate;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsVibrate);
                        _tmpIsVibrate = _tmp_3 != 0;
                        final int _tmpPriority;
                        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                        final String _tmpTemplate;
                        if (_cursor.isNull(_cursorIndexOfTemplate)) {
                            _tmpTemplate = null;
                        } else {
                            _tmpTemplate = _cursor.getString(_cursorIndexOfTemplate);
                        }
                        final String _tmpChannelId;
                        if (_cursor.isNull(_cursorIndexOfChannelId)) {
                            _tmpChannelId = null;
                        } else {
                            _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                        }
                        final String _tmpChannelName;
                        if (_cursor.isNull(_cursorIndexOfChannelName)) {
                            _tmpChannelName = null;
                        } else {
                            _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                        }
                        final String _tmpSoundUri;
                        if (_cursor.isNull(_cursorIndexOfSoundUri)) {
                            _tmpSoundUri = null;
                        } else {
                            _tmpSoundUri = _cursor.getString(_cursorIndexOfSoundUri);
                        }
                        final String _tmpSmallIcon;
                        if (_cursor.isNull(_cursorIndexOfSmallIcon)) {
                            _tmpSmallIcon = null;
                        } else {
                            _tmpSmallIcon = _cursor.getString(_cursorIndexOfSmallIcon);
                        }
                        final String _tmpLargeIcon;
                        if (_cursor.isNull(_cursorIndexOfLargeIcon)) {
                            _tmpLargeIcon = null;
                        } else {
                            _tmpLargeIcon = _cursor.getString(_cursorIndexOfLargeIcon);
                        }
                        final String _tmpBigIcon;
                        if (_cursor.isNull(_cursorIndexOfBigIcon)) {
                            _tmpBigIcon = null;
                        } else {
                            _tmpBigIcon = _cursor.getString(_cursorIndexOfBigIcon);
                        }
                        final Integer _tmpFlag;
                        if (_cursor.isNull(_cursorIndexOfFlag)) {
                            _tmpFlag = null;
                        } else {
                            _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
                        }
                        final Integer _tmpColor;
                        if (_cursor.isNull(_cursorIndexOfColor)) {
                            _tmpColor = null;
                        } else {
                            _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                        }
                        final Integer _tmpColorized;
                        if (_cursor.isNull(_cursorIndexOfColorized)) {
                            _tmpColorized = null;
                        } else {
                            _tmpColorized = _cursor.getInt(_cursorIndexOfColorized);
                        }
                        _item = new BlockNotify(_tmpId, _tmpPkgName, _tmpIsSysApp, _tmpNotifyId, _tmpNotifyTag, _tmpNotifyKey, _tmpNotifyTitle, _tmpNotifyContent, _tmpNotifyPostTime, _tmpIsHeadsUp, _tmpIsSound, _tmpIsVibrate, _tmpPriority, _tmpTemplate, _tmpChannelId, _tmpChannelName, _tmpSoundUri, _tmpSmallIcon, _tmpLargeIcon, _tmpBigIcon, _tmpFlag, _tmpColor, _tmpColorized);
                        _result.add(_item);
                    }
                    // The returned list is freshly built on each run, so every emission has its
                    // own list.
                    return _result;
                } finally {
                    // Closing here keeps the cursor from outliving the run that opened it.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Same deferred release as the other observers, tied to the lifetime of this
                // callable.
                _statement.release();
            }
        });
    }

    /**
     * Deletes the rows of every package named in pkgNames in one statement and returns the total
     * removed. Example: ['a', 'b'] builds IN (?,?), binding 'a' at index 1 and 'b' at index 2.
     */
    @Override
    public Object deleteByPkgNames(final List<String> pkgNames, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("DELETE FROM new_block_list_2 WHERE pkg_name IN (");
                // One placeholder per list element; an empty list gives IN (), which SQLite
                // accepts and which deletes nothing.
                StringUtil.appendPlaceholders(_stringBuilder, pkgNames.size());
                _stringBuilder.append(")");
                final String _sql = _stringBuilder.toString();
                // Compiled per call, as in deleteByNotifyIds, because the placeholder count
                // follows the list length. A very long list can go past SQLite's limit on bound
                // variables, and then compiling the statement throws.
                final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
                int _argIndex = 1;
                for (String _item : pkgNames) {
                    if (_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        // Strings are bound as text. A null element binds NULL, and pkg_name IN
                        // (NULL) never matches, so that element removes no row.
                        _stmt.bindString(_argIndex, _item);
                    }
                    _argIndex++;
                }
                // Binding finishes before the transaction begins, so only the delete itself runs
                // inside it.
                database.beginTransaction();
                try {
                    // Returns the total deletions across all listed packages. A package listed
                    // twice counts its rows once, since each row is deleted at most once.
                    final Integer _result = _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Returns an empty list because none of this class's SQL needs a type converter: each column
     * maps to a primitive, a String or an Integer.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
