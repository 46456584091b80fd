/*
 * Checks that Room migrations carry old rows forward. oldDatabase clears the kept singleton,
 * writes a raw SQLite file with the old table and sets its version, and the test then calls the
 * app's getInstance on that file. blockRow builds ContentValues for the columns that every
 * block-history table shares, and callers append extra pairs for later versions. Assertions read
 * back through the DAOs, so a missing migration, a wrong default or a schema mismatch shows up
 * when the DAO is first queried.
 */
package com.dalriro.kt.db.database

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Each database file is written by hand at an old version, then opened through the app's own
 * getInstance, which runs the registered migrations and Room's schema check.
 */
@RunWith(RobolectricTestRunner::class)
class DatabaseMigrationTest {
    private val context = RuntimeEnvironment.getApplication()

    /** Writes a database file at version, then closes any instance kept from an earlier test. */
    private fun oldDatabase(name: String, version: Int, holder: Class<out RoomDatabase>, create: SQLiteDatabase.() -> Unit) {
        // Clearing the static instance field makes the following getInstance call build a new
        // database from the file written here instead of returning an earlier one.
        holder.getDeclaredField("instance").apply { isAccessible = true }.let { field ->
            (field.get(null) as RoomDatabase?)?.close()
            field.set(null, null)
        }
        // getDatabasePath gives the file Room opens for this name. mkdirs creates its folder in
        // case the sandbox has none yet.
        val file = context.getDatabasePath(name)
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            create()
            // Setting version writes SQLite's user_version. Room reads this as the starting
            // version from which its migrations run.
            this.version = version
            close()
        }
    }

    /**
     * Fixed values give every test known expectations: id 7, notify id 3, title Hi, content there,
     * post time 1000.
     */
    private fun SQLiteDatabase.blockRow(vararg extra: Pair<String, Any?>) = ContentValues().apply {
        put("_id", 7); put("pkg_name", "com.example.chat"); put("sys_app", 0); put("notify_id", 3)
        put("notify_tag", "t"); put("notify_key", "k"); put("notify_title", "Hi"); put("notify_content", "there")
        put("notify_post_time", 1000L)
        // Only Int and String extras are stored as values; any other value, null included, is
        // written as NULL. The when branch picks the matching ContentValues.put overload.
        for ((column, value) in extra) when (value) {
            is Int -> put(column, value)
            is String -> put(column, value)
            else -> putNull(column)
        }
    }

    @Test
    fun blockHistoryFromVersion1IsCarriedToVersion8() = runBlocking {
        oldDatabase("block_notify.db", 1, BlockNotifyDatabase::class.java) {
            execSQL("CREATE TABLE block_list (_id INTEGER PRIMARY KEY NOT NULL, pkg_name TEXT NOT NULL, sys_app INTEGER NOT NULL, notify_id INTEGER NOT NULL, notify_tag TEXT, notify_key TEXT NOT NULL, notify_title TEXT NOT NULL, notify_content TEXT NOT NULL, notify_post_time INTEGER NOT NULL)")
            insert("block_list", null, blockRow())
        }
        val database = BlockNotifyDatabase.getInstance(context)
        // single fails unless exactly one row comes back, catching a migration that lost or
        // duplicated the row.
        val row = database.blockNotifyDao.getAfter(0, 10).single()
        // The alert columns that version 3 added hold no value in old rows and come over as 0.
        assertEquals(listOf(7, 3, 0), listOf(row.id, row.notifyId, row.priority))
        assertEquals("Hi" to "there", row.notifyTitle to row.notifyContent)
        assertFalse(row.isHeadUp || row.isSound || row.isVibrate)
        assertNull(row.template)
        assertNull(row.channelId)
        assertNull(row.flag)
        // The old table is gone once its rows are copied.
        database.openHelper.readableDatabase.query("SELECT name FROM sqlite_master WHERE name = 'block_list'").use {
            assertEquals(0, it.count)
        }
    }

    @Test
    fun blockHistoryFromVersion5GetsTheChannelAndIconColumns() = runBlocking {
        // The version 5 data sits in new_block_list_2 with the alert columns already present, so
        // only the migrations from version 5 onward run here.
        oldDatabase("block_notify.db", 5, BlockNotifyDatabase::class.java) {
            execSQL("CREATE TABLE new_block_list_2 (_id INTEGER PRIMARY KEY NOT NULL, pkg_name TEXT NOT NULL, sys_app INTEGER NOT NULL, notify_id INTEGER NOT NULL, notify_tag TEXT, notify_key TEXT NOT NULL, notify_title TEXT NOT NULL, notify_content TEXT NOT NULL, notify_post_time INTEGER NOT NULL, is_heads_up INTEGER NOT NULL, sound INTEGER NOT NULL, vibrate INTEGER NOT NULL, priority INTEGER NOT NULL, template TEXT)")
            // Heads-up 1, sound 1 and vibrate 0 are read back below as true, true and false, which
            // checks that each flag keeps its own column.
            insert("new_block_list_2", null, blockRow("is_heads_up" to 1, "sound" to 1, "vibrate" to 0, "priority" to 2, "template" to "android.app.Notification\$BigTextStyle"))
        }
        val dao = BlockNotifyDatabase.getInstance(context).blockNotifyDao
        val row = dao.getAfter(0, 10).single()
        assertTrue(row.isHeadUp && row.isSound && !row.isVibrate)
        assertEquals("android.app.Notification\$BigTextStyle", row.template)
        // Columns added after version 5 start as NULL in carried rows.
        assertNull(row.soundUri)
        assertNull(row.colorized)
        // New rows take every column of version 8.
        dao.insert(model.BlockNotify(pkgName = "com.example.mail", notifyKey = "m", postTime = 2000, channelId = "c", flag = 16))
        assertEquals(listOf("c" to 16), dao.getAfter(1500, 10).map { it.channelId to it.flag })
    }

    @Test
    fun appChoicesFromVersion1AreCarriedToVersion3() = runBlocking {
        oldDatabase("app_detail.db", 1, AppDetailDatabase::class.java) {
            execSQL("CREATE TABLE app_detail (pkg_name TEXT PRIMARY KEY NOT NULL, checked INTEGER NOT NULL, sys_app INTEGER NOT NULL)")
            insert("app_detail", null, ContentValues().apply { put("pkg_name", "com.example.chat"); put("checked", 1); put("sys_app", 0) })
        }
        // getByPackage finds the carried row by its primary key, and the !! fails the test if the
        // migration dropped it.
        val app = AppDetailDatabase.getInstance(context).appDetailDao.getByPackage("com.example.chat")!!
        // Version 3's time column starts at 0 for apps carried over.
        assertTrue(app.isChecked)
        // The stored integers 1 and 0 come back as isChecked true and isSysApp false.
        assertFalse(app.isSysApp)
        assertEquals(0L, app.time)
    }
}
