package com.dalriro.provider

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.dalriro.kt.db.database.AppDetailDatabase
import com.dalriro.notificationblocker.MainApplication
import model.AppDetail

/**
 * The per-app block choices (table app_detail_2 of AppDetailDatabase) for the provider and for
 * callers without a coroutine.
 */
class AppDatabase private constructor() {
    /**
     * Built on first use, so the database is only fetched once a caller needs this table.
     */
    private val handler: TableHandler by lazy {
        RoomTableHandler(AppDetailDatabase.getInstance(MainApplication.application), "app_detail_2")
    }

    fun getTableHandler(): TableHandler = handler

    /** Stores the app's row, replacing an earlier one; -1 when it fails. */
    fun insert(app: AppDetail): Long {
        // With CONFLICT_REPLACE, a row clashing on a unique key is deleted and written anew, so
        // every column, time included, takes the new values.
        val values = ContentValues()
        values.put("pkg_name", app.pkg)
        values.put("checked", app.isChecked)
        values.put("sys_app", app.isSysApp)
        values.put("time", app.time)
        return handler.getDatabase()
            .insertWithOnConflict(handler.getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    companion object {
        /**
         * One instance per process, made on the first getInstance() call.
         */
        private val single by lazy { AppDatabase() }

        @JvmStatic
        fun getInstance(): AppDatabase = single
    }
}
