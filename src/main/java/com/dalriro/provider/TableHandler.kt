package com.dalriro.provider

import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase

/**
 * One table that NotifyProvider reads and writes.
 */
interface TableHandler {
    fun getDatabase(): SQLiteDatabase
    fun getTableName(): String
}

/**
 * A table of one of the app's Room databases. Room opens the file first (creating or migrating
 * it); the provider then works on it through a connection of its own.
 */
class RoomTableHandler(private val room: RoomDatabase, private val table: String) : TableHandler {
    /**
     * Reading Room's writableDatabase first lets Room create or migrate the file. Opening then
     * needs a file path; without one the !! throws.
     */
    private val openDatabase: SQLiteDatabase by lazy {
        SQLiteDatabase.openDatabase(room.openHelper.writableDatabase.path!!, null, SQLiteDatabase.OPEN_READWRITE)
    }

    override fun getDatabase(): SQLiteDatabase = openDatabase

    override fun getTableName(): String = table
}
