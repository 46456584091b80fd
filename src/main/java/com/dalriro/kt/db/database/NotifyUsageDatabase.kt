/*
 * Keeps one process-wide Room database over NotifyUsage records in the file nusage, at version 1;
 * getInstance creates it lazily and only once.
 */
package com.dalriro.kt.db.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.usage.dao.NotifyUsageDao
import model.NotifyUsage

@Database(entities = [NotifyUsage::class], version = 1)
abstract class NotifyUsageDatabase : RoomDatabase() {
    abstract fun getNotifyUsageDao(): NotifyUsageDao

    companion object {
        @Volatile private var instance: NotifyUsageDatabase? = null

        fun getInstance(context: Context): NotifyUsageDatabase {
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        /**
         * Multi-instance invalidation means table changes made through another instance of this
         * database, including one in a separate process, also notify this instance's observers.
         */
        private fun buildDatabase(context: Context): NotifyUsageDatabase =
            Room.databaseBuilder(
                context,
                NotifyUsageDatabase::class.java,
                "nusage"
            ).enableMultiInstanceInvalidation().build()
    }
}
