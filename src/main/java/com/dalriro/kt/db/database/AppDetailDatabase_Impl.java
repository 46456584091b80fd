/*
 * Backs a Room database with a single table, app_detail_2, keyed by package name. createOpenHelper
 * wraps the anonymous delegate in a RoomOpenHelper, so SQLite create, open, migrate and validate
 * events reach it. The delegate creates, drops or checks the table and passes each event on to the
 * registered callbacks. onOpen also stores the handle and starts the invalidation tracker that
 * observers of app_detail_2 rely on. The DAO is built lazily once per instance, and clearAllTables
 * empties the table off the main thread, then compacts the file.
 */
package com.dalriro.kt.db.database;

import androidx.room.InvalidationTracker;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import app.usage.dao.AppDetailDao;
import app.usage.dao.AppDetailDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class AppDetailDatabase_Impl extends AppDetailDatabase {
  /**
   * Set once by getAppDetailDao under the lock; volatile so a thread reading it without the lock
   * never sees a half-built DAO.
   */
  private volatile AppDetailDao appDetailDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views. Only the table
    // name passed last is tracked, so it must match the name used in createAllTables or observers
    // never hear of writes.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "app_detail_2");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 3 is the schema version compared with the version stored in the file. A lower stored version
    // goes through migrations, or through dropAllTables then createAllTables where destructive
    // fallback applies.
    final RoomOpenHelper delegate = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // The TEXT primary key allows one row per pkg_name. A column added here must also be added
        // to onValidateSchema, or every open fails validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `app_detail_2` (`pkg_name` TEXT NOT NULL, `checked` INTEGER NOT NULL, `sys_app` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`pkg_name`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash written here must equal the first hash passed to RoomOpenHelper below, or
        // opening an existing file fails the identity check.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '25b3c4906ccb993744c6f6517ee92d93')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Only the entity table is dropped; room_master_table survives, and createAllTables
        // rewrites its hash with INSERT OR REPLACE.
        db.execSQL("DROP TABLE IF EXISTS `app_detail_2`");
        // mCallbacks is null when no callbacks were registered, which is why each loop over it is
        // guarded.
        if (AppDetailDatabase_Impl.this.mCallbacks != null) {
          final int size = AppDetailDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            AppDetailDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (AppDetailDatabase_Impl.this.mCallbacks != null) {
          final int size = AppDetailDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            AppDetailDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The open handle is stored before internalInitInvalidationTracker(db) and before the callbacks, so anything they call
        // already sees an open database.
        AppDetailDatabase_Impl.this.mDatabase = db;
        AppDetailDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (AppDetailDatabase_Impl.this.mCallbacks != null) {
          final int size = AppDetailDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            AppDetailDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Removes any FTS content sync triggers left in the file before migration steps run.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> columns = new HashMap<String, TableInfo.Column>(4);
        // The arguments are name, declared type, not-null flag and primary key position. pkg_name
        // is the only key column, so it gets 1 and the other columns get 0.
        columns.put("pkg_name", new TableInfo.Column("pkg_name", "TEXT", true, 1, null, 1));
        columns.put("checked", new TableInfo.Column("checked", "INTEGER", true, 0, null, 1));
        columns.put("sys_app", new TableInfo.Column("sys_app", "INTEGER", true, 0, null, 1));
        columns.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> indices = new HashSet<TableInfo.Index>(0);
        final TableInfo _info = new TableInfo("app_detail_2", columns, foreignKeys, indices);
        // TableInfo.read takes the live table's columns, keys and indices from the file. If, for
        // example, `time` there allowed NULL, equals would return false and the open would be
        // rejected.
        final TableInfo _existing = TableInfo.read(db, "app_detail_2");
        if (!_info.equals(_existing)) {
          // The message names the table and its entity class and prints both shapes, so a failed
          // open shows which column differs.
          return new RoomOpenHelper.ValidationResult(false, "app_detail_2(com.dalriro.kt.db.entity.AppDetail).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "25b3c4906ccb993744c6f6517ee92d93", "cb279d1821b87c0f7060586ff9e86913");
    // The RoomOpenHelper is installed as the callback, so the file's lifecycle events reach the
    // delegate. A null configuration.name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(delegate).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are declared, so version changes depend on migrations given to the
    // builder or on destructive fallback.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Declares which type converter classes the DAO needs, so Room can report a missing converter
    // when the database is built.
    _typeConvertersMap.put(AppDetailDao.class, AppDetailDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public AppDetailDao getAppDetailDao() {
    // Double-checked locking: the unlocked read serves the common case, and the second null check
    // inside the lock stops two threads from each building a DAO.
    if (appDetailDao != null) {
      return appDetailDao;
    } else {
      synchronized(this) {
        if(appDetailDao == null) {
          appDetailDao = new AppDetailDaoImpl(this);
        }
        return appDetailDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed, since the delete and
    // VACUUM below block on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If the DELETE throws, setTransactionSuccessful is skipped and endTransaction in the
      // finally block rolls the delete back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `app_detail_2`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint copies the write-ahead log into the main file before VACUUM. The cursor is
      // closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so if the caller still holds an outer
      // transaction, the space reclaim is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
