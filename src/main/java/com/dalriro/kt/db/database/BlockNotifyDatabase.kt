/*
 * Keeps one process-wide Room database over the BlockNotify entity in block_notify.db, at schema
 * version 8, built lazily by getInstance; getDatabase is the same call. The DAO is reached through
 * getBlockNotifyDao or either of its two alias forms, and all three return Room's implementation.
 * The four migrations carry older files forward. The old block_list table gains four columns, is
 * then rebuilt as new_block_list_2 with NOT NULL columns, and that table gains ten nullable
 * columns over two more steps. Room chains the migrations by version number, so a version-1 file
 * runs all four in order, while a version-5 file runs only Migration5To8.
 */
package com.dalriro.kt.db.database

import android.content.Context
import android.database.sqlite.SQLiteException
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.usage.dao.BlockListDao
import model.BlockNotify

@Database(entities = [BlockNotify::class], version = 8)
abstract class BlockNotifyDatabase : RoomDatabase() {

    abstract fun getBlockNotifyDao(): BlockListDao

    // The call forms the callers use: a property and a call without "get".
    val blockNotifyDao: BlockListDao @JvmName("blockNotifyDaoProperty") get() = getBlockNotifyDao()
    fun blockNotifyDao(): BlockListDao = getBlockNotifyDao()

    companion object {
        // getInstance reads this outside the lock, so it must be volatile for a reference set on
        // one thread to be seen on others.
        @Volatile
        private var instance: BlockNotifyDatabase? = null

        fun getInstance(context: Context): BlockNotifyDatabase {
            return instance ?: synchronized(this) {
                // Checked again under the lock, so threads that raced past the first check share
                // one build.
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        fun getDatabase(context: Context): BlockNotifyDatabase = getInstance(context)

        private fun buildDatabase(context: Context): BlockNotifyDatabase {
            return Room.databaseBuilder(
                context,
                BlockNotifyDatabase::class.java,
                "block_notify.db"
            ).addMigrations(
                Migration1To3(),
                Migration3To4(),
                Migration4To5(),
                Migration5To8()
            ).build()
        }

        // A single step that covers versions 1 to 3, so Room applies it to files at version 1.
        private class Migration1To3 : Migration(1, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // These columns are nullable; Migration3To4 sets their nulls to 0 before it copies
                // them into NOT NULL columns.
                database.execSQL("alter table block_list add is_heads_up boolean")
                database.execSQL("alter table block_list add sound  boolean")
                database.execSQL("alter table block_list add vibrate boolean")
                database.execSQL("alter table block_list add priority int")
            }

        }

        // Rebuilds block_list as new_block_list_2. Every later migration alters new_block_list_2,
        // so from version 4 on, block_list is not touched.
        private class Migration3To4 : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Every column except notify_tag is NOT NULL, which is why the UPDATE below must
                // run before the copy. _id stays the primary key, so copied rows keep their ids.
                database.execSQL(
                    """CREATE TABLE IF NOT EXISTS new_block_list_2 (_id INTEGER PRIMARY KEY NOT NULL""" +
                            """,pkg_name TEXT NOT NULL""" +
                            """,sys_app INTEGER  NOT NULL""" +
                            """,notify_id INTEGER  NOT NULL""" +
                            """,notify_tag TEXT""" +
                            """,notify_key TEXT  NOT NULL""" +
                            """,notify_title TEXT  NOT NULL""" +
                            """,notify_content TEXT  NOT NULL""" +
                            """,notify_post_time INTEGER  NOT NULL""" +
                            """,is_heads_up INTEGER  NOT NULL""" +
                            """,sound INTEGER  NOT NULL""" +
                            """,vibrate INTEGER  NOT NULL""" +
                            """,priority INTEGER  NOT NULL);"""
                )
                // Nulls in the columns that Migration1To3 added become 0.
                database.execSQL("UPDATE block_list SET is_heads_up = ifnull(is_heads_up, 0), sound = ifnull(sound, 0), vibrate = ifnull(vibrate, 0), priority = ifnull(priority, 0)")
                // A failed copy leaves block_list in place and new_block_list_2 empty.
                try {
                    // Both column lists name the same thirteen columns in the same order, so each
                    // value lands in its matching column by position.
                    database.execSQL(
                        "INSERT INTO new_block_list_2 (`_id`,`pkg_name`,`sys_app`,`notify_id`,`notify_tag`,`notify_key`,`notify_title`,`notify_content`,`notify_post_time`,`is_heads_up`,`sound`,`vibrate`,`priority`) SELECT `_id`,`pkg_name`,`sys_app`,`notify_id`,`notify_tag`,`notify_key`,`notify_title`,`notify_content`,`notify_post_time`,`is_heads_up`,`sound`,`vibrate`,`priority` FROM block_list"
                    )
                    database.execSQL("DROP TABLE IF EXISTS block_list")
                } catch (e: SQLiteException) {
                    // copy failures are ignored; the new table stays
                }
            }

        }

        private class Migration4To5 : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // template has no default, so rows present at upgrade hold NULL in it.
                database.execSQL("alter table new_block_list_2 add template TEXT")
            }

        }

        // Covers three versions in one step. SQLite's ADD COLUMN takes one column per statement,
        // so the nine nullable columns are added one ALTER at a time, and existing rows get NULL
        // in each.
        private class Migration5To8 : Migration(5, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("alter table new_block_list_2 add channel_id TEXT")
                database.execSQL("alter table new_block_list_2 add channel_name TEXT")
                database.execSQL("alter table new_block_list_2 add sound_uri TEXT")
                database.execSQL("alter table new_block_list_2 add small_icon TEXT")
                database.execSQL("alter table new_block_list_2 add large_icon TEXT")
                database.execSQL("alter table new_block_list_2 add big_icon TEXT")
                database.execSQL("alter table new_block_list_2 add flag int")
                database.execSQL("alter table new_block_list_2 add color int")
                database.execSQL("alter table new_block_list_2 add is_colorized int")
            }
        }
    }
}
