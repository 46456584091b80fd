/*
 * Keeps one process-wide Room database over the AppDetail entity in the file app_detail.db, at
 * schema version 3. Callers use getInstance, which builds the database on first use and returns
 * the same object after that. The DAO is reached through getAppDetailDao or the appDetailDao
 * property. When Room opens an older file, it runs the registered migrations in version order, so
 * a version-1 file goes through Migration1To2 and then Migration2To3.
 */
package com.dalriro.kt.db.database

import android.content.Context
import android.database.sqlite.SQLiteException
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.utils.LogUtils
import app.usage.dao.AppDetailDao
import model.AppDetail

@Database(entities = [AppDetail::class], version = 3)
abstract class AppDetailDatabase : RoomDatabase() {
    abstract fun getAppDetailDao(): AppDetailDao

    // The property form the callers use.
    val appDetailDao: AppDetailDao @JvmName("appDetailDaoProperty") get() = getAppDetailDao()

    companion object {
        // Volatile, so a thread that reads this outside the lock still sees the reference that
        // another thread set.
        @Volatile private var instance: AppDetailDatabase? = null

        fun getInstance(context: Context): AppDetailDatabase {
            return instance ?: synchronized(this) {
                // Checked again under the lock, so two threads that both saw null do not each
                // build a database.
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        private fun buildDatabase(context: Context): AppDetailDatabase {
            return Room.databaseBuilder(
                context,
                AppDetailDatabase::class.java,
                "app_detail.db"
            ).addMigrations(Migration1To2(), Migration2To3()).build()
        }

        // Rebuilds the table as app_detail_2 with pkg_name as its primary key and copies the three
        // columns across. The drop comes after the insert, so it is skipped if the copy throws.
        // That exception is logged only when DebugFlags.isDebug() is true, and the migration does
        // not fail.
        private class Migration1To2 : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                LogUtils.logDebug("AppDetailDatabase", "version = ${database.version}")
                database.execSQL(
                    """CREATE TABLE IF NOT EXISTS app_detail_2 (pkg_name TEXT PRIMARY KEY NOT NULL""" +
                            """,checked INTEGER  NOT NULL""" +
                            """,sys_app INTEGER  NOT NULL);"""
                )
                try {
                    database.execSQL(
                        "INSERT INTO app_detail_2 (`pkg_name`,`checked`,`sys_app`) SELECT `pkg_name`,`checked`,`sys_app` FROM app_detail"
                    )
                    database.execSQL("DROP TABLE IF EXISTS app_detail")
                } catch (e: SQLiteException) {
                    if (DebugFlags.isDebug()) LogUtils.logDebug("AppDetailDatabase", e.localizedMessage)
                }
            }
        }

        private class Migration2To3 : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite needs a non-null default when it adds a NOT NULL column, so every
                // existing row gets time 0.
                database.execSQL("alter table app_detail_2 add time INTEGER DEFAULT 0 NOT NULL")
            }

        }
    }

}
