package com.dalriro.kt.db.database;

import androidx.room.InvalidationTracker;
import androidx.room.o_2;
import androidx.room.q0_2;

import app.usage.dao.AppDetailDao;
import app.usage.dao.AppDetailDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import k0.g_2;
import k0.h_2;

/**
 * Room database backed by the single table app_detail_2, with schema version 3.
 */
public final class AppDetailDatabase_Impl extends AppDetailDatabase {
  private volatile AppDetailDao appDetailDao;

  @Override
  protected InvalidationTracker g() {
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "app_detail_2");
  }

  @Override
  protected h_2 h(o_2 configuration) {
    // Version 3 must match the stored database version, or the open path runs migrations or the
    // drop-and-recreate callback.
    final q0_2 delegate = new q0_2(configuration, new q0_2.a_2(3) {
      @Override
      public void a(g_2 db) {
        db.u("CREATE TABLE IF NOT EXISTS `app_detail_2` (`pkg_name` TEXT NOT NULL, `checked` INTEGER NOT NULL, `sys_app` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`pkg_name`))");
        db.u("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash written here must equal the first hash passed to q0_2 below, or
        // opening an existing file fails the identity check.
        db.u("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '25b3c4906ccb993744c6f6517ee92d93')");
      }

      @Override
      public void b(g_2 db) {
        // Drops only app_detail_2, then notifies each registered callback; nothing is done when no
        // callbacks are set.
        db.u("DROP TABLE IF EXISTS `app_detail_2`");
        if (AppDetailDatabase_Impl.this.h != null) {
          final int size = AppDetailDatabase_Impl.this.h.size();
          for (int i = 0; i < size; i++) {
            AppDetailDatabase_Impl.this.h.get(i).b(db);
          }
        }
      }

      @Override
      protected void c(g_2 db) {
        if (AppDetailDatabase_Impl.this.h != null) {
          final int size = AppDetailDatabase_Impl.this.h.size();
          for (int i = 0; i < size; i++) {
            AppDetailDatabase_Impl.this.h.get(i).a(db);
          }
        }
      }

      @Override
      public void d(g_2 db) {
        // The open handle is stored before w(db) and before the callbacks, so anything they call
        // already sees an open database.
        AppDetailDatabase_Impl.this.a = db;
        AppDetailDatabase_Impl.this.w(db);
        if (AppDetailDatabase_Impl.this.h != null) {
          final int size = AppDetailDatabase_Impl.this.h.size();
          for (int i = 0; i < size; i++) {
            AppDetailDatabase_Impl.this.h.get(i).c(db);
          }
        }
      }

      @Override
      public void e(g_2 db) {
      }

      @Override
      public void f(g_2 db) {
        // Runs before any migration step on this handle.
        j0.c_2.b(db);
      }

      @Override
      protected q0_2.b_2 g(g_2 db) {
        final HashMap<String, j0.g_2.a_2> columns = new HashMap<String, j0.g_2.a_2>(4);
        // The fourth argument is the column's position in the primary key; pkg_name is 1 as the
        // sole key, and every other column is 0.
        columns.put("pkg_name", new j0.g_2.a_2("pkg_name", "TEXT", true, 1, null, 1));
        columns.put("checked", new j0.g_2.a_2("checked", "INTEGER", true, 0, null, 1));
        columns.put("sys_app", new j0.g_2.a_2("sys_app", "INTEGER", true, 0, null, 1));
        columns.put("time", new j0.g_2.a_2("time", "INTEGER", true, 0, null, 1));
        final HashSet<j0.g_2.b_2> foreignKeys = new HashSet<j0.g_2.b_2>(0);
        final HashSet<j0.g_2.d_2> indices = new HashSet<j0.g_2.d_2>(0);
        final j0.g_2 _info = new j0.g_2("app_detail_2", columns, foreignKeys, indices);
        final j0.g_2 _existing = j0.g_2.a(db, "app_detail_2");
        // Compares the declared schema with the schema actually read from the file. A mismatch
        // yields a failed result whose message shows both shapes, which stops the open.
        if (!_info.equals(_existing)) {
          return new q0_2.b_2(false, "app_detail_2(com.dalriro.kt.db.entity.AppDetail).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new q0_2.b_2(true, null);
      }
    }, "25b3c4906ccb993744c6f6517ee92d93", "cb279d1821b87c0f7060586ff9e86913");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(configuration.b).c(configuration.c).b(delegate).a();
    return configuration.a.a(_sqliteConfig);
  }

  @Override
  public List<androidx.room.migration.b_2> j(
      Map<Class<? extends androidx.room.migration.a_2>, androidx.room.migration.a_2> autoMigrationSpecs) {
    // No automatic migrations are declared, so the list is empty.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends androidx.room.migration.a_2>> p() {
    return new HashSet<Class<? extends androidx.room.migration.a_2>>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AppDetailDao.class, AppDetailDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public AppDetailDao getAppDetailDao() {
    // Double-checked lazy creation. The field is volatile so a DAO built inside the lock is fully
    // visible to threads that read it without the lock, and at most one DAO is ever built per
    // database instance.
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
}
