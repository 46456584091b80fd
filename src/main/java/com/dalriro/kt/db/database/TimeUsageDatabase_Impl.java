package com.dalriro.kt.db.database;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.o_2;
import androidx.room.q0_2;

import app.usage.dao.TimeUsageDao;
import app.usage.dao.TimeUsageDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import k0.g_2;
import k0.h_2;

/**
 * Room database for the single time_usage table; the identity hash written to room_master_table
 * and checked on open must match the schema built here.
 */
public final class TimeUsageDatabase_Impl extends TimeUsageDatabase {
  private volatile TimeUsageDao timeUsageDao;

  @Override
  public TimeUsageDao getTimeUsageDao() {
    // Double-checked lazy creation: the volatile field lets callers skip the lock once the DAO
    // exists, and the second check inside the lock stops two threads from each building one.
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
  protected InvalidationTracker g() {
    // No shadow tables and no views, so only the time_usage table is tracked for invalidation.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "time_usage");
  }

  @Override
  protected h_2 h(o_2 configuration) {
    // Version 1; the two hashes passed below identify this schema and must change together with
    // the CREATE statement.
    final q0_2 _openCallback = new q0_2(configuration, new q0_2.a_2(1) {
      @Override
      public void a(g_2 _db) {
        _db.u("CREATE TABLE IF NOT EXISTS `time_usage` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `unlock_time` INTEGER NOT NULL, `lock_time` INTEGER NOT NULL, `type` INTEGER NOT NULL)");
        _db.u("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash that is compared on the next open to detect a schema that
        // no longer matches.
        _db.u("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a788772e3d7caa890723e646dcf0b570')");
      }

      @Override
      public void b(g_2 _db) {
        // Drops the only table before the registered callbacks run, so the data is lost when this
        // path is taken.
        _db.u("DROP TABLE IF EXISTS `time_usage`");
        if (h != null) {
          final int _size = h.size();
          for (int _i = 0; _i < _size; _i++) {
            h.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void c(g_2 _db) {
        if (h != null) {
          final int _size = h.size();
          for (int _i = 0; _i < _size; _i++) {
            h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(g_2 _db) {
        // The database reference is stored before the callbacks run, so they see an opened
        // database.
        TimeUsageDatabase_Impl.this.a = _db;
        w(_db);
        if (h != null) {
          final int _size = h.size();
          for (int _i = 0; _i < _size; _i++) {
            h.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(g_2 _db) {
      }

      @Override
      public void f(g_2 _db) {
        j0.c_2.b(_db);
      }

      @Override
      protected q0_2.b_2 g(g_2 _db) {
        final HashMap<String, j0.g_2.a_2> _columnsTimeUsage = new HashMap<String, j0.g_2.a_2>(4);
        // The fourth argument marks the primary key position: 1 for _id and 0 for the other
        // columns; all four are NOT NULL integers.
        _columnsTimeUsage.put("_id", new j0.g_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsTimeUsage.put("unlock_time", new j0.g_2.a_2("unlock_time", "INTEGER", true, 0, null, 1));
        _columnsTimeUsage.put("lock_time", new j0.g_2.a_2("lock_time", "INTEGER", true, 0, null, 1));
        _columnsTimeUsage.put("type", new j0.g_2.a_2("type", "INTEGER", true, 0, null, 1));
        final HashSet<j0.g_2.b_2> _foreignKeysTimeUsage = new HashSet<j0.g_2.b_2>(0);
        final HashSet<j0.g_2.d_2> _indicesTimeUsage = new HashSet<j0.g_2.d_2>(0);
        final j0.g_2 _infoTimeUsage = new j0.g_2("time_usage", _columnsTimeUsage, _foreignKeysTimeUsage, _indicesTimeUsage);
        final j0.g_2 _existingTimeUsage = j0.g_2.a(_db, "time_usage");
        // Any difference in columns, foreign keys or indices from the live table fails validation,
        // and the message shows both sides.
        if (! _infoTimeUsage.equals(_existingTimeUsage)) {
          return new q0_2.b_2(false, "time_usage(com.dalriro.kt.db.entity.TimeUsage).\n"
                  + " Expected:\n" + _infoTimeUsage + "\n"
                  + " Found:\n" + _existingTimeUsage);
        }
        return new q0_2.b_2(true, null);
      }
    }, "a788772e3d7caa890723e646dcf0b570", "f95b5b046d133ebae50d78be281cde39");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(configuration.b).c(configuration.c).b(_openCallback).a();
    return configuration.a.a(_sqliteConfig);
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TimeUsageDao.class, TimeUsageDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public List<androidx.room.migration.b_2> j(
      Map<Class<? extends androidx.room.migration.a_2>, androidx.room.migration.a_2> autoMigrationSpecsMap) {
    // No automatic migrations are declared, so the list is empty.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends androidx.room.migration.a_2>> p() {
    final HashSet<Class<? extends androidx.room.migration.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.migration.a_2>>();
    return _autoMigrationSpecsSet;
  }
}
