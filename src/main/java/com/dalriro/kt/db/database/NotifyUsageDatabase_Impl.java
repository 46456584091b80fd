package com.dalriro.kt.db.database;

import androidx.room.InvalidationTracker;
import androidx.room.o_2;
import androidx.room.q0_2;

import app.usage.dao.NotifyUsageDao;
import app.usage.dao.NotifyUsageDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import k0.g_2;
import k0.h_2;

/**
 * Room database backed by the single table notify_usage, with schema version 1.
 */
public final class NotifyUsageDatabase_Impl extends NotifyUsageDatabase {
  private volatile NotifyUsageDao notifyUsageDao;

  @Override
  protected InvalidationTracker g() {
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "notify_usage");
  }

  @Override
  protected h_2 h(o_2 configuration) {
    final q0_2 delegate = new q0_2(configuration, new q0_2.a_2(1) {
      @Override
      public void a(g_2 db) {
        // _id is AUTOINCREMENT, so ids are never reused after deletes. Every column is NOT NULL.
        db.u("CREATE TABLE IF NOT EXISTS `notify_usage` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER NOT NULL, `pkg` TEXT NOT NULL, `sys` INTEGER NOT NULL, `ongoing` INTEGER NOT NULL)");
        db.u("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first hash passed to q0_2, or an existing file fails the
        // identity check.
        db.u("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a168b57ec6941e528aed2ac0b7c9d4aa')");
      }

      @Override
      public void b(g_2 db) {
        // Drops only notify_usage, then notifies each registered callback.
        db.u("DROP TABLE IF EXISTS `notify_usage`");
        if (NotifyUsageDatabase_Impl.this.h != null) {
          final int size = NotifyUsageDatabase_Impl.this.h.size();
          for (int i = 0; i < size; i++) {
            NotifyUsageDatabase_Impl.this.h.get(i).b(db);
          }
        }
      }

      @Override
      protected void c(g_2 db) {
        if (NotifyUsageDatabase_Impl.this.h != null) {
          final int size = NotifyUsageDatabase_Impl.this.h.size();
          for (int i = 0; i < size; i++) {
            NotifyUsageDatabase_Impl.this.h.get(i).a(db);
          }
        }
      }

      @Override
      public void d(g_2 db) {
        // The handle is stored before w(db) and the open callbacks, so they run against a live
        // database.
        NotifyUsageDatabase_Impl.this.a = db;
        NotifyUsageDatabase_Impl.this.w(db);
        if (NotifyUsageDatabase_Impl.this.h != null) {
          final int size = NotifyUsageDatabase_Impl.this.h.size();
          for (int i = 0; i < size; i++) {
            NotifyUsageDatabase_Impl.this.h.get(i).c(db);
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
        final HashMap<String, j0.g_2.a_2> columns = new HashMap<String, j0.g_2.a_2>(5);
        // Only _id has key position 1; the remaining four columns are 0 because they are not part
        // of the key.
        columns.put("_id", new j0.g_2.a_2("_id", "INTEGER", true, 1, null, 1));
        columns.put("time", new j0.g_2.a_2("time", "INTEGER", true, 0, null, 1));
        columns.put("pkg", new j0.g_2.a_2("pkg", "TEXT", true, 0, null, 1));
        columns.put("sys", new j0.g_2.a_2("sys", "INTEGER", true, 0, null, 1));
        columns.put("ongoing", new j0.g_2.a_2("ongoing", "INTEGER", true, 0, null, 1));
        final HashSet<j0.g_2.b_2> foreignKeys = new HashSet<j0.g_2.b_2>(0);
        final HashSet<j0.g_2.d_2> indices = new HashSet<j0.g_2.d_2>(0);
        final j0.g_2 _info = new j0.g_2("notify_usage", columns, foreignKeys, indices);
        final j0.g_2 _existing = j0.g_2.a(db, "notify_usage");
        // Any difference between the declared and the found schema returns a failed result, which
        // stops the open.
        if (!_info.equals(_existing)) {
          return new q0_2.b_2(false, "notify_usage(com.dalriro.kt.db.entity.NotifyUsage).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new q0_2.b_2(true, null);
      }
    }, "a168b57ec6941e528aed2ac0b7c9d4aa", "97bff0e98dcf92c1cb3cdc651a1b926d");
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
    _typeConvertersMap.put(NotifyUsageDao.class, NotifyUsageDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public NotifyUsageDao getNotifyUsageDao() {
    // Lazy creation with a volatile field and a second null check under the lock, so only one DAO
    // is ever built.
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
}
