/*
 * Backs a Room database with one table, notify_usage, whose rows carry an auto-incremented _id, a
 * time, a package name and two integer flags. createOpenHelper wraps the anonymous delegate in a
 * RoomOpenHelper, so SQLite lifecycle events reach it. The delegate creates or drops the table,
 * checks the live table against five expected columns, and forwards each event to the registered
 * callbacks. onOpen stores the handle and starts the invalidation tracker for notify_usage. The
 * DAO is made lazily once per instance, and clearAllTables empties the table off the main thread
 * and then compacts the file.
 */
package com.dalriro.kt.db.database;

import androidx.room.InvalidationTracker;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import app.usage.dao.NotifyUsageDao;
import app.usage.dao.NotifyUsageDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class NotifyUsageDatabase_Impl extends NotifyUsageDatabase {
  /**
   * Set once by getNotifyUsageDao inside the lock; volatile so a reader outside the lock never
   * sees a half-built DAO.
   */
  private volatile NotifyUsageDao notifyUsageDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    // Empty maps because the schema has no FTS shadow tables or views. notify_usage must match the
    // table name in createAllTables, or observers receive no change notices.
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "notify_usage");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 1 is the schema version checked against the file's stored version. A difference goes through
    // migrations or through dropAllTables and createAllTables.
    final RoomOpenHelper delegate = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // AUTOINCREMENT keeps _id values from being reused after deletes, since SQLite records the
        // highest one in sqlite_sequence. Every column here is NOT NULL, matching the true flags
        // in onValidateSchema.
        db.execSQL("CREATE TABLE IF NOT EXISTS `notify_usage` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER NOT NULL, `pkg` TEXT NOT NULL, `sys` INTEGER NOT NULL, `ongoing` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first hash passed to RoomOpenHelper, or an existing file fails the
        // identity check.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a168b57ec6941e528aed2ac0b7c9d4aa')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Drops only notify_usage; room_master_table stays, and createAllTables writes its hash
        // again.
        db.execSQL("DROP TABLE IF EXISTS `notify_usage`");
        // Null when no callbacks were registered, so the loop is guarded.
        if (NotifyUsageDatabase_Impl.this.mCallbacks != null) {
          final int size = NotifyUsageDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            NotifyUsageDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        // Reached only for a new file, after createAllTables has made the table.
        if (NotifyUsageDatabase_Impl.this.mCallbacks != null) {
          final int size = NotifyUsageDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            NotifyUsageDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The handle is stored before internalInitInvalidationTracker(db) and the open callbacks, so they run against a live
        // database.
        NotifyUsageDatabase_Impl.this.mDatabase = db;
        NotifyUsageDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (NotifyUsageDatabase_Impl.this.mCallbacks != null) {
          final int size = NotifyUsageDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            NotifyUsageDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Clears any FTS content sync triggers before migration steps run.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> columns = new HashMap<String, TableInfo.Column>(5);
        // _id is the only key column (position 1). All five columns are not-null, so a nullable
        // column in the file would fail the comparison below.
        columns.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        columns.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        columns.put("pkg", new TableInfo.Column("pkg", "TEXT", true, 0, null, 1));
        columns.put("sys", new TableInfo.Column("sys", "INTEGER", true, 0, null, 1));
        columns.put("ongoing", new TableInfo.Column("ongoing", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> indices = new HashSet<TableInfo.Index>(0);
        final TableInfo _info = new TableInfo("notify_usage", columns, foreignKeys, indices);
        // Reads the live table's columns, keys and indices; equals is false if any column differs
        // in name, type, nullability or key position.
        final TableInfo _existing = TableInfo.read(db, "notify_usage");
        if (!_info.equals(_existing)) {
          // The message names the table and entity class and shows both shapes, so a rejected open
          // reveals the mismatch.
          return new RoomOpenHelper.ValidationResult(false, "notify_usage(com.dalriro.kt.db.entity.NotifyUsage).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a168b57ec6941e528aed2ac0b7c9d4aa", "97bff0e98dcf92c1cb3cdc651a1b926d");
    // Makes the RoomOpenHelper the SQLite callback. A null configuration.name yields an in-memory
    // database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(delegate).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations, so schema changes need builder migrations or destructive fallback.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the converters NotifyUsageDaoImpl needs, so Room can report any that are missing.
    _typeConvertersMap.put(NotifyUsageDao.class, NotifyUsageDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public NotifyUsageDao getNotifyUsageDao() {
    // The unlocked read handles later calls cheaply; the second check under the lock ensures only
    // one DAO is built.
    if (notifyUsageDao != null) {
      return notifyUsageDao;
    } else {
      synchronized(this) {
        if(notifyUsageDao == null) {
          notifyUsageDao = new NotifyUsageDaoImpl(this);
        }
        return notifyUsageDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed, as the steps below block
    // on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If the DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // delete back.
      super.beginTransaction();
      // sqlite_sequence is left as is, so _id values after a clear continue above the highest one
      // used before.
      _db.execSQL("DELETE FROM `notify_usage`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Moves the write-ahead log into the main file before VACUUM; the cursor is closed
      // immediately.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite does not allow VACUUM inside a transaction, so it is skipped while an outer
      // transaction is open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
