/*
 * Keeps the heads-up notification table in a SQLite file of its own, through an open helper that
 * is also its TableHandler, so the provider reaches it the same way as the Room-backed tables. The
 * one instance is created on the first getInstance call.
 */
package com.dalriro.provider

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.dalriro.notificationblocker.MainApplication

/**
 * The heads-up notifications table of the provider, in a database file of its own (the Room
 * databases hold no such table).
 */
class HeadsNotifyHandler private constructor() :
    SQLiteOpenHelper(MainApplication.application, "heads_notify.db", null, 1), TableHandler {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE heads_notify (_id INTEGER PRIMARY KEY AUTOINCREMENT, pkg_name TEXT NOT NULL" +
                ", notify_id INTEGER NOT NULL, notify_tag TEXT, notify_key TEXT, notify_title TEXT" +
                ", notify_content TEXT, notify_post_time INTEGER NOT NULL)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Any version change drops the table and creates it again empty, so the stored rows are
        // lost on an upgrade.
        db.execSQL("DROP TABLE IF EXISTS heads_notify")
        onCreate(db)
    }

    /**
     * The helper opens or creates the file on first use, and onCreate runs at that point.
     */
    override fun getDatabase(): SQLiteDatabase = writableDatabase

    override fun getTableName(): String = "heads_notify"

    fun getTableHandler(): TableHandler = this

    companion object {
        private val single by lazy { HeadsNotifyHandler() }

        @JvmStatic
        fun getInstance(): HeadsNotifyHandler = single
    }
}
