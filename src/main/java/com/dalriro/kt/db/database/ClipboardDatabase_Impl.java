/*
 * Backs a Room database with one table, clipboard_history, whose rows are keyed by the pair (_id,
 * text). The RoomOpenHelper built in createOpenHelper sends SQLite lifecycle events to the
 * delegate. The delegate creates or drops the table, validates its three columns, and passes each
 * event on to the registered callbacks. onOpen also stores the handle and starts the invalidation
 * tracker. The DAO is created on first request and reused, and clearAllTables deletes every row
 * off the main thread before compacting the file.
 */
package com.dalriro.kt.db.database;

import androidx.room.InvalidationTracker;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import app.usage.dao.ClipboardHistoryDao;
import app.usage.dao.ClipboardHistoryDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class ClipboardDatabase_Impl extends ClipboardDatabase {
  /**
   * Written once by getClipboardDao under the lock; volatile so the unlocked read sees a fully
   * built DAO.
   */
  private volatile ClipboardHistoryDao clipboardDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    // The maps are empty because there are no FTS shadow tables or views. Observers of
    // clipboard_history are notified only while this name matches the table created below.
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "clipboard_history");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 1 is the schema version compared with the one stored in the file. A mismatch is handled by
    // migrations or by dropping and recreating the table.
    final RoomOpenHelper delegate = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // With the composite key, rows (1, "a") and (1, "b") can coexist, but a second (1, "a")
        // violates the key. Without AUTOINCREMENT, _id values come from the inserting code.
        db.execSQL("CREATE TABLE IF NOT EXISTS `clipboard_history` (`_id` INTEGER NOT NULL, `text` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`_id`, `text`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first hash passed to RoomOpenHelper, or an existing file fails the
        // identity check.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '554887f1343312df8cd074037574999e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Only clipboard_history is dropped; room_master_table remains, and createAllTables
        // rewrites its hash.
        db.execSQL("DROP TABLE IF EXISTS `clipboard_history`");
        if (ClipboardDatabase_Impl.this.mCallbacks != null) {
          final int size = ClipboardDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            ClipboardDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        // Runs only for a new file, after createAllTables, so callbacks see the empty table.
        if (ClipboardDatabase_Impl.this.mCallbacks != null) {
          final int size = ClipboardDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            ClipboardDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The handle is stored before internalInitInvalidationTracker(db) and the open callbacks, so they already see an open
        // database.
        ClipboardDatabase_Impl.this.mDatabase = db;
        ClipboardDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (ClipboardDatabase_Impl.this.mCallbacks != null) {
          final int size = ClipboardDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            ClipboardDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Removes any FTS content sync triggers before migration steps run.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> columns = new HashMap<String, TableInfo.Column>(3);
        // _id has key position 1 and text has position 2, matching the order of PRIMARY KEY(`_id`,
        // `text`). Swapping them makes validation fail.
        columns.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        columns.put("text", new TableInfo.Column("text", "TEXT", true, 2, null, 1));
        columns.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> indices = new HashSet<TableInfo.Index>(0);
        final TableInfo _info = new TableInfo("clipboard_history", columns, foreignKeys, indices);
        // Reads the table as it exists in the file; any difference in columns, types, nullability
        // or key order makes equals false.
        final TableInfo _existing = TableInfo.read(db, "clipboard_history");
        if (!_info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "clipboard_history(com.dalriro.kt.db.entity.ClipboardHistory).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "554887f1343312df8cd074037574999e", "0629bd4539f33f6785c658325a725a72");
    // Installs the RoomOpenHelper as the SQLite callback. A null configuration.name gives an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(delegate).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations exist, so a version change depends on builder migrations or destructive
    // fallback.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the converters ClipboardHistoryDaoImpl requires, so Room can report one that was not
    // supplied.
    _typeConvertersMap.put(ClipboardHistoryDao.class, ClipboardHistoryDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public ClipboardHistoryDao getClipboardDao() {
    // Double-checked locking keeps concurrent first callers to one DAO while later calls avoid the
    // lock.
    if (clipboardDao != null) {
      return clipboardDao;
    } else {
      synchronized(this) {
        if(clipboardDao == null) {
          clipboardDao = new ClipboardHistoryDaoImpl(this);
        }
        return clipboardDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed; the delete and VACUUM
    // block on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // A failing DELETE skips setTransactionSuccessful, so endTransaction in finally rolls it
      // back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `clipboard_history`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Folds the write-ahead log into the main file first; the cursor is closed at once because
      // only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite forbids VACUUM within a transaction, so it is skipped if an outer transaction
      // remains open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
