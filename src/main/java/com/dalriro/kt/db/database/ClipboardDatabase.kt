/*
 * Keeps one process-wide Room database over ClipboardHistory entries, in a file named clipboard at
 * schema version 1. getInstance builds it under a lock on the first call and returns the same
 * instance after that.
 */
package com.dalriro.kt.db.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.usage.dao.ClipboardHistoryDao
import model.ClipboardHistory

@Database(entities = [ClipboardHistory::class], version = 1)
abstract class ClipboardDatabase : RoomDatabase() {
    abstract fun getClipboardDao(): ClipboardHistoryDao

    companion object {
        @Volatile private var instance: ClipboardDatabase? = null

        fun getInstance(context: Context): ClipboardDatabase {
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        /**
         * No migrations are registered, so this builder covers only the version-1 schema.
         */
        private fun buildDatabase(context: Context): ClipboardDatabase =
            Room.databaseBuilder(
                context,
                ClipboardDatabase::class.java,
                "clipboard"
            ).build()
    }
}
