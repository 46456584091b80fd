/*
 * Room database implementation for a single `time_usage` table that hands out its DAO lazily and
 * tells Room how to create, drop, validate and clear that table. Room calls createOpenHelper,
 * whose RoomOpenHelper delegate builds the schema on first open and checks it against the expected
 * column layout on later opens. onOpen stores the connection in mDatabase before the invalidation
 * tracker and user callbacks start. The DAO, the invalidation tracker and clearAllTables all use
 * the same table name `time_usage`, so it must stay identical everywhere.
 */
package com.dalriro.kt.db.database;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import app.usage.dao.TimeUsageDao;
import app.usage.dao.TimeUsageDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class TimeUsageDatabase_Impl extends TimeUsageDatabase {
  /**
   * Volatile so the unlocked first read in getTimeUsageDao sees a DAO that another thread has
   * fully built.
   */
  private volatile TimeUsageDao timeUsageDao;

  /**
   * Double-checked locking: the common path returns without locking, and the second null check
   * inside the lock stops two racing threads from each building a TimeUsageDaoImpl.
   */
  @Override
  public TimeUsageDao getTimeUsageDao() {
    if (timeUsageDao != null) {
      return timeUsageDao;
    } else {
      synchronized(this) {
        if(timeUsageDao == null) {
          timeUsageDao = new TimeUsageDaoImpl(this);
        }
        return timeUsageDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no full-text shadow tables or views, so both maps are empty and the tracker
    // watches only `time_usage`.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "time_usage");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version, and the first hash after the delegate must equal the one that
    // createAllTables writes into room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column types and NOT NULL flags here must match the TableInfo built in
        // onValidateSchema, or the next open fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `time_usage` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `unlock_time` INTEGER NOT NULL, `lock_time` INTEGER NOT NULL, `type` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites any earlier row with the same id, so the table keeps a
        // single hash row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a788772e3d7caa890723e646dcf0b570')");
      }

      // Destructive migration path: the table is dropped, then each registered callback is told;
      // mCallbacks is null when none were added.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `time_usage`");
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is assigned before the tracker and callbacks run, so anything they do
        // through this database uses the connection that was just opened.
        TimeUsageDatabase_Impl.this.mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Room clears full-text sync triggers before migrating; this schema declares no full-text
        // tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column takes name, type, notNull, primary key position, default value and origin;
        // `_id` is at key position 1, and 0 marks the other columns as not part of the key.
        final HashMap<String, TableInfo.Column> _columnsTimeUsage = new HashMap<String, TableInfo.Column>(4);
        _columnsTimeUsage.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsTimeUsage.put("unlock_time", new TableInfo.Column("unlock_time", "INTEGER", true, 0, null, 1));
        _columnsTimeUsage.put("lock_time", new TableInfo.Column("lock_time", "INTEGER", true, 0, null, 1));
        _columnsTimeUsage.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTimeUsage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTimeUsage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTimeUsage = new TableInfo("time_usage", _columnsTimeUsage, _foreignKeysTimeUsage, _indicesTimeUsage);
        // Reads the live table's columns, foreign keys and indices; any difference, such as `type`
        // becoming nullable, gives an invalid result listing the expected and found layouts, and
        // Room refuses to open.
        final TableInfo _existingTimeUsage = TableInfo.read(_db, "time_usage");
        if (! _infoTimeUsage.equals(_existingTimeUsage)) {
          return new RoomOpenHelper.ValidationResult(false, "time_usage(com.dalriro.kt.db.entity.TimeUsage).\n"
                  + " Expected:\n" + _infoTimeUsage + "\n"
                  + " Found:\n" + _existingTimeUsage);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a788772e3d7caa890723e646dcf0b570", "f95b5b046d133ebae50d78be281cde39");
    // The database name and this callback go into the helper config, and the factory from the
    // configuration decides which SQLite helper is built.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO to the converter classes its implementation needs, so Room can check that they
    // were supplied.
    _typeConvertersMap.put(TimeUsageDao.class, TimeUsageDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations are declared, so this is empty, like the spec set below.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public void clearAllTables() {
    // Deleting rows does blocking disk I/O, so this throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `time_usage`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the deletions into the main file;
      // the cursor is closed at once because its result is not used.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller holds an outer
      // one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
