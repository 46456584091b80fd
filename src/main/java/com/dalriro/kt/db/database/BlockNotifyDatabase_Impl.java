/*
 * Backs a Room database holding one table, new_block_list_2, whose rows are keyed by an
 * auto-incremented _id. createOpenHelper wraps the anonymous delegate in a RoomOpenHelper, so
 * SQLite create, open, migrate and validate events reach it. The delegate builds or drops the
 * table, checks the live table against 23 expected columns, and relays each event to the
 * registered callbacks. onOpen stores the handle and starts the invalidation tracker that
 * observers of the table depend on. The DAO is created lazily once per instance, and
 * clearAllTables empties the table off the main thread before compacting the file.
 */
package com.dalriro.kt.db.database;

import androidx.room.InvalidationTracker;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import app.usage.dao.BlockListDao;
import app.usage.dao.BlockListDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class BlockNotifyDatabase_Impl extends BlockNotifyDatabase {
  /**
   * Assigned once by getBlockNotifyDao inside the lock; volatile so the unlocked read never sees a
   * partly constructed DAO.
   */
  private volatile BlockListDao blockNotifyDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The maps are empty since there are no FTS shadow tables or views. new_block_list_2 is the
    // only tracked table, so this string must stay in step with the table name in createAllTables,
    // or observers miss changes.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "new_block_list_2");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 8 is the schema version. A file stored at a lower version goes through onPreMigrate, the
    // builder's migrations and onPostMigrate, or through dropAllTables and createAllTables under
    // destructive fallback.
    final RoomOpenHelper delegate = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // AUTOINCREMENT stops _id values from being reused after deletes, because SQLite keeps the
        // highest one in sqlite_sequence. The columns without NOT NULL here are exactly those
        // given false in onValidateSchema.
        db.execSQL("CREATE TABLE IF NOT EXISTS `new_block_list_2` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pkg_name` TEXT NOT NULL, `sys_app` INTEGER NOT NULL, `notify_id` INTEGER NOT NULL, `notify_tag` TEXT, `notify_key` TEXT NOT NULL, `notify_title` TEXT NOT NULL, `notify_content` TEXT NOT NULL, `notify_post_time` INTEGER NOT NULL, `is_heads_up` INTEGER NOT NULL, `sound` INTEGER NOT NULL, `vibrate` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `template` TEXT, `channel_id` TEXT, `channel_name` TEXT, `sound_uri` TEXT, `small_icon` TEXT, `large_icon` TEXT, `big_icon` TEXT, `flag` INTEGER, `color` INTEGER, `is_colorized` INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first hash passed to RoomOpenHelper, or an existing file fails the
        // identity check when opened.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7d2f00621aa45faf704cc416067aa059')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Only this table is dropped; room_master_table stays, and createAllTables writes the hash
        // again.
        db.execSQL("DROP TABLE IF EXISTS `new_block_list_2`");
        // mCallbacks is null when the builder registered none, so each loop is guarded.
        if (BlockNotifyDatabase_Impl.this.mCallbacks != null) {
          final int size = BlockNotifyDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            BlockNotifyDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        // Reached only for a new file, after createAllTables has built the table, so callbacks can
        // seed it.
        if (BlockNotifyDatabase_Impl.this.mCallbacks != null) {
          final int size = BlockNotifyDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            BlockNotifyDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The handle is stored before internalInitInvalidationTracker(db) and the open callbacks run, so they operate on a live
        // database.
        BlockNotifyDatabase_Impl.this.mDatabase = db;
        BlockNotifyDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (BlockNotifyDatabase_Impl.this.mCallbacks != null) {
          final int size = BlockNotifyDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            BlockNotifyDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Drops any FTS content sync triggers in the file before migration steps run.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // The capacity of 23 matches the column count: 12 columns are not-null (true) and 11 are
        // nullable (false). Only _id has primary key position 1; every other column has 0.
        final HashMap<String, TableInfo.Column> columns = new HashMap<String, TableInfo.Column>(23);
        columns.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        columns.put("pkg_name", new TableInfo.Column("pkg_name", "TEXT", true, 0, null, 1));
        columns.put("sys_app", new TableInfo.Column("sys_app", "INTEGER", true, 0, null, 1));
        columns.put("notify_id", new TableInfo.Column("notify_id", "INTEGER", true, 0, null, 1));
        // notify_tag is nullable, so its not-null flag is false. If the file's column were
        // declared NOT NULL, equals below would fail and the open would be rejected.
        columns.put("notify_tag", new TableInfo.Column("notify_tag", "TEXT", false, 0, null, 1));
        columns.put("notify_key", new TableInfo.Column("notify_key", "TEXT", true, 0, null, 1));
        columns.put("notify_title", new TableInfo.Column("notify_title", "TEXT", true, 0, null, 1));
        columns.put("notify_content", new TableInfo.Column("notify_content", "TEXT", true, 0, null, 1));
        columns.put("notify_post_time", new TableInfo.Column("notify_post_time", "INTEGER", true, 0, null, 1));
        columns.put("is_heads_up", new TableInfo.Column("is_heads_up", "INTEGER", true, 0, null, 1));
        columns.put("sound", new TableInfo.Column("sound", "INTEGER", true, 0, null, 1));
        columns.put("vibrate", new TableInfo.Column("vibrate", "INTEGER", true, 0, null, 1));
        columns.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
        columns.put("template", new TableInfo.Column("template", "TEXT", false, 0, null, 1));
        columns.put("channel_id", new TableInfo.Column("channel_id", "TEXT", false, 0, null, 1));
        columns.put("channel_name", new TableInfo.Column("channel_name", "TEXT", false, 0, null, 1));
        columns.put("sound_uri", new TableInfo.Column("sound_uri", "TEXT", false, 0, null, 1));
        columns.put("small_icon", new TableInfo.Column("small_icon", "TEXT", false, 0, null, 1));
        columns.put("large_icon", new TableInfo.Column("large_icon", "TEXT", false, 0, null, 1));
        columns.put("big_icon", new TableInfo.Column("big_icon", "TEXT", false, 0, null, 1));
        // flag, color and is_colorized are INTEGER but nullable, unlike every earlier INTEGER
        // column, so they can hold no value at all.
        columns.put("flag", new TableInfo.Column("flag", "INTEGER", false, 0, null, 1));
        columns.put("color", new TableInfo.Column("color", "INTEGER", false, 0, null, 1));
        columns.put("is_colorized", new TableInfo.Column("is_colorized", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> indices = new HashSet<TableInfo.Index>(0);
        final TableInfo _info = new TableInfo("new_block_list_2", columns, foreignKeys, indices);
        // Reads the live table's columns, keys and indices; a column missing from the file, or a
        // different type or nullability, makes the two shapes unequal.
        final TableInfo _existing = TableInfo.read(db, "new_block_list_2");
        if (!_info.equals(_existing)) {
          // The message carries the table name, its entity class and both shapes, so a failed open
          // points at the mismatch.
          return new RoomOpenHelper.ValidationResult(false, "new_block_list_2(com.dalriro.kt.db.entity.BlockNotify).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7d2f00621aa45faf704cc416067aa059", "f3ed779e34993a6e5796c87c05d2c64d");
    // The RoomOpenHelper becomes the SQLite callback here. A null configuration.name opens an
    // in-memory database instead of a file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(delegate).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // There are no auto-migrations, so schema changes need migrations passed to the builder or
    // destructive fallback.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Registers the converter classes that BlockListDaoImpl needs, so Room can check they were
    // supplied.
    _typeConvertersMap.put(BlockListDao.class, BlockListDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public BlockListDao getBlockNotifyDao() {
    // The fast path skips locking once the DAO exists; the repeated null check under the lock
    // keeps concurrent first calls to a single instance.
    if (blockNotifyDao != null) {
      return blockNotifyDao;
    } else {
      synchronized(this) {
        if(blockNotifyDao == null) {
          blockNotifyDao = new BlockListDaoImpl(this);
        }
        return blockNotifyDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed, because the work below is
    // blocking disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If the DELETE fails, setTransactionSuccessful is never reached, and endTransaction in
      // finally rolls it back.
      super.beginTransaction();
      // Deleting rows does not reset sqlite_sequence, so after a clear, new _id values continue
      // above the previous highest.
      _db.execSQL("DELETE FROM `new_block_list_2`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Moves the write-ahead log into the main file before VACUUM; the cursor is closed right
      // away because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so compaction is skipped while an outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
