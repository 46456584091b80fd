package com.dalriro.kt.db.database;

import androidx.room.InvalidationTracker;
import androidx.room.o_2;
import androidx.room.q0_2;

import app.usage.dao.ClipboardHistoryDao;
import app.usage.dao.ClipboardHistoryDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import k0.g_2;
import k0.h_2;

/**
 * Room database backed by the single table clipboard_history, with schema version 1.
 */
public final class ClipboardDatabase_Impl extends ClipboardDatabase {
  private volatile ClipboardHistoryDao clipboardDao;

  @Override
  protected InvalidationTracker g() {
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "clipboard_history");
  }

  @Override
  protected h_2 h(o_2 configuration) {
    final q0_2 delegate = new q0_2(configuration, new q0_2.a_2(1) {
      @Override
      public void a(g_2 db) {
        // The primary key is composite over (_id, text). The same _id can therefore appear again
        // with different text, but an identical pair conflicts.
        db.u("CREATE TABLE IF NOT EXISTS `clipboard_history` (`_id` INTEGER NOT NULL, `text` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`_id`, `text`))");
        db.u("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first hash passed to q0_2, or an existing file fails the
        // identity check.
        db.u("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '554887f1343312df8cd074037574999e')");
      }

      @Override
      public void b(g_2 db) {
        // Drops clipboard_history, then notifies each registered callback.
        db.u("DROP TABLE IF EXISTS `clipboard_history`");
        if (ClipboardDatabase_Impl.this.h != null) {
          final int size = ClipboardDatabase_Impl.this.h.size();
          for (int i = 0; i < size; i++) {
            ClipboardDatabase_Impl.this.h.get(i).b(db);
          }
        }
      }

      @Override
      protected void c(g_2 db) {
        if (ClipboardDatabase_Impl.this.h != null) {
          final int size = ClipboardDatabase_Impl.this.h.size();
          for (int i = 0; i < size; i++) {
            ClipboardDatabase_Impl.this.h.get(i).a(db);
          }
        }
      }

      @Override
      public void d(g_2 db) {
        // The handle is stored before w(db) and the open callbacks, so they already see an open
        // database.
        ClipboardDatabase_Impl.this.a = db;
        ClipboardDatabase_Impl.this.w(db);
        if (ClipboardDatabase_Impl.this.h != null) {
          final int size = ClipboardDatabase_Impl.this.h.size();
          for (int i = 0; i < size; i++) {
            ClipboardDatabase_Impl.this.h.get(i).c(db);
          }
        }
      }

      @Override
      public void e(g_2 db) {
      }

      @Override
      public void f(g_2 db) {
        j0.c_2.b(db);
      }

      @Override
      protected q0_2.b_2 g(g_2 db) {
        final HashMap<String, j0.g_2.a_2> columns = new HashMap<String, j0.g_2.a_2>(3);
        // Key positions 1 and 2 record the order of the composite key, _id first and then text.
        // Swapping them would fail validation against the created table.
        columns.put("_id", new j0.g_2.a_2("_id", "INTEGER", true, 1, null, 1));
        columns.put("text", new j0.g_2.a_2("text", "TEXT", true, 2, null, 1));
        columns.put("time", new j0.g_2.a_2("time", "INTEGER", true, 0, null, 1));
        final HashSet<j0.g_2.b_2> foreignKeys = new HashSet<j0.g_2.b_2>(0);
        final HashSet<j0.g_2.d_2> indices = new HashSet<j0.g_2.d_2>(0);
        final j0.g_2 _info = new j0.g_2("clipboard_history", columns, foreignKeys, indices);
        final j0.g_2 _existing = j0.g_2.a(db, "clipboard_history");
        // A mismatch between the declared and the on-disk schema returns a failed result with both
        // shapes, which stops the open.
        if (!_info.equals(_existing)) {
          return new q0_2.b_2(false, "clipboard_history(com.dalriro.kt.db.entity.ClipboardHistory).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new q0_2.b_2(true, null);
      }
    }, "554887f1343312df8cd074037574999e", "0629bd4539f33f6785c658325a725a72");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(configuration.b).c(configuration.c).b(delegate).a();
    return configuration.a.a(_sqliteConfig);
  }

  @Override
  public List<androidx.room.migration.b_2> j(
      Map<Class<? extends androidx.room.migration.a_2>, androidx.room.migration.a_2> autoMigrationSpecs) {
    // No automatic migrations are declared.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends androidx.room.migration.a_2>> p() {
    return new HashSet<Class<? extends androidx.room.migration.a_2>>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ClipboardHistoryDao.class, ClipboardHistoryDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public ClipboardHistoryDao getClipboardDao() {
    // Lazy creation with a volatile field and a second null check under the lock, so only one DAO
    // is ever built.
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
}
