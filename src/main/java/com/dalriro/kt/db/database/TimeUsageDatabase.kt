/*
 * Keeps one process-wide Room database over TimeUsage records in the file usage, at schema version
 * 1; getInstance creates it on first use and returns the same object after that.
 */
package com.dalriro.kt.db.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.usage.dao.TimeUsageDao
import model.TimeUsage

@Database(entities = [TimeUsage::class], version = 1)
abstract class TimeUsageDatabase : RoomDatabase() {

    abstract fun getTimeUsageDao(): TimeUsageDao

    companion object {
        @Volatile
        private var instance: TimeUsageDatabase? = null

        fun getInstance(context: Context): TimeUsageDatabase {
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        /**
         * No migrations or other options are set, so the builder uses Room's defaults.
         */
        private fun buildDatabase(context: Context): TimeUsageDatabase =
            Room.databaseBuilder(
                context,
                TimeUsageDatabase::class.java,
                "usage"
            ).build()
    }
}
