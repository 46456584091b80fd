package com.dalriro.kt.db.database;

import androidx.room.InvalidationTracker;
import androidx.room.o_2;
import androidx.room.q0_2;

import app.usage.dao.BlockListDao;
import app.usage.dao.BlockListDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import k0.g_2;
import k0.h_2;

/**
 * Room database backed by the single table new_block_list_2, with schema version 8.
 */
public final class BlockNotifyDatabase_Impl extends BlockNotifyDatabase {
  private volatile BlockListDao blockNotifyDao;

  @Override
  protected InvalidationTracker g() {
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "new_block_list_2");
  }

  @Override
  protected h_2 h(o_2 configuration) {
    // Version 8 must match the stored version, or migrations or the drop-and-recreate callback
    // run. A column change needs a version bump together with new hashes.
    final q0_2 delegate = new q0_2(configuration, new q0_2.a_2(8) {
      @Override
      public void a(g_2 db) {
        // _id uses AUTOINCREMENT, so ids of deleted rows are never reused. notify_tag, template,
        // the channel and icon columns, flag, color and is_colorized may be null; all other
        // columns are required.
        db.u("CREATE TABLE IF NOT EXISTS `new_block_list_2` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pkg_name` TEXT NOT NULL, `sys_app` INTEGER NOT NULL, `notify_id` INTEGER NOT NULL, `notify_tag` TEXT, `notify_key` TEXT NOT NULL, `notify_title` TEXT NOT NULL, `notify_content` TEXT NOT NULL, `notify_post_time` INTEGER NOT NULL, `is_heads_up` INTEGER NOT NULL, `sound` INTEGER NOT NULL, `vibrate` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `template` TEXT, `channel_id` TEXT, `channel_name` TEXT, `sound_uri` TEXT, `small_icon` TEXT, `large_icon` TEXT, `big_icon` TEXT, `flag` INTEGER, `color` INTEGER, `is_colorized` INTEGER)");
        db.u("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first hash passed to q0_2, or an existing file fails the
        // identity check when opened.
        db.u("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7d2f00621aa45faf704cc416067aa059')");
      }

      @Override
      public void b(g_2 db) {
        // Only new_block_list_2 is dropped; each callback is notified afterwards.
        db.u("DROP TABLE IF EXISTS `new_block_list_2`");
        if (BlockNotifyDatabase_Impl.this.h != null) {
          final int size = BlockNotifyDatabase_Impl.this.h.size();
          for (int i = 0; i < size; i++) {
            BlockNotifyDatabase_Impl.this.h.get(i).b(db);
          }
        }
      }

      @Override
      protected void c(g_2 db) {
        if (BlockNotifyDatabase_Impl.this.h != null) {
          final int size = BlockNotifyDatabase_Impl.this.h.size();
          for (int i = 0; i < size; i++) {
            BlockNotifyDatabase_Impl.this.h.get(i).a(db);
          }
        }
      }

      @Override
      public void d(g_2 db) {
        // The handle is stored before w(db) and the open callbacks run, so they operate on a live
        // database.
        BlockNotifyDatabase_Impl.this.a = db;
        BlockNotifyDatabase_Impl.this.w(db);
        if (BlockNotifyDatabase_Impl.this.h != null) {
          final int size = BlockNotifyDatabase_Impl.this.h.size();
          for (int i = 0; i < size; i++) {
            BlockNotifyDatabase_Impl.this.h.get(i).c(db);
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
        final HashMap<String, j0.g_2.a_2> columns = new HashMap<String, j0.g_2.a_2>(23);
        // A third argument of true marks a column NOT NULL and must agree with the CREATE
        // statement. For example, notify_tag is false here and has no NOT NULL in the SQL; a
        // disagreement fails validation.
        columns.put("_id", new j0.g_2.a_2("_id", "INTEGER", true, 1, null, 1));
        columns.put("pkg_name", new j0.g_2.a_2("pkg_name", "TEXT", true, 0, null, 1));
        columns.put("sys_app", new j0.g_2.a_2("sys_app", "INTEGER", true, 0, null, 1));
        columns.put("notify_id", new j0.g_2.a_2("notify_id", "INTEGER", true, 0, null, 1));
        columns.put("notify_tag", new j0.g_2.a_2("notify_tag", "TEXT", false, 0, null, 1));
        columns.put("notify_key", new j0.g_2.a_2("notify_key", "TEXT", true, 0, null, 1));
        columns.put("notify_title", new j0.g_2.a_2("notify_title", "TEXT", true, 0, null, 1));
        columns.put("notify_content", new j0.g_2.a_2("notify_content", "TEXT", true, 0, null, 1));
        columns.put("notify_post_time", new j0.g_2.a_2("notify_post_time", "INTEGER", true, 0, null, 1));
        columns.put("is_heads_up", new j0.g_2.a_2("is_heads_up", "INTEGER", true, 0, null, 1));
        columns.put("sound", new j0.g_2.a_2("sound", "INTEGER", true, 0, null, 1));
        columns.put("vibrate", new j0.g_2.a_2("vibrate", "INTEGER", true, 0, null, 1));
        columns.put("priority", new j0.g_2.a_2("priority", "INTEGER", true, 0, null, 1));
        columns.put("template", new j0.g_2.a_2("template", "TEXT", false, 0, null, 1));
        columns.put("channel_id", new j0.g_2.a_2("channel_id", "TEXT", false, 0, null, 1));
        columns.put("channel_name", new j0.g_2.a_2("channel_name", "TEXT", false, 0, null, 1));
        columns.put("sound_uri", new j0.g_2.a_2("sound_uri", "TEXT", false, 0, null, 1));
        columns.put("small_icon", new j0.g_2.a_2("small_icon", "TEXT", false, 0, null, 1));
        columns.put("large_icon", new j0.g_2.a_2("large_icon", "TEXT", false, 0, null, 1));
        columns.put("big_icon", new j0.g_2.a_2("big_icon", "TEXT", false, 0, null, 1));
        columns.put("flag", new j0.g_2.a_2("flag", "INTEGER", false, 0, null, 1));
        columns.put("color", new j0.g_2.a_2("color", "INTEGER", false, 0, null, 1));
        columns.put("is_colorized", new j0.g_2.a_2("is_colorized", "INTEGER", false, 0, null, 1));
        final HashSet<j0.g_2.b_2> foreignKeys = new HashSet<j0.g_2.b_2>(0);
        final HashSet<j0.g_2.d_2> indices = new HashSet<j0.g_2.d_2>(0);
        final j0.g_2 _info = new j0.g_2("new_block_list_2", columns, foreignKeys, indices);
        final j0.g_2 _existing = j0.g_2.a(db, "new_block_list_2");
        // If any of the 23 columns differ in type, nullability or key position, validation fails
        // and reports both the expected and the found schema.
        if (!_info.equals(_existing)) {
          return new q0_2.b_2(false, "new_block_list_2(com.dalriro.kt.db.entity.BlockNotify).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new q0_2.b_2(true, null);
      }
    }, "7d2f00621aa45faf704cc416067aa059", "f3ed779e34993a6e5796c87c05d2c64d");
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
    _typeConvertersMap.put(BlockListDao.class, BlockListDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public BlockListDao getBlockNotifyDao() {
    // Lazy creation with a volatile field and a second null check under the lock, so only one DAO
    // is ever created.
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
}
