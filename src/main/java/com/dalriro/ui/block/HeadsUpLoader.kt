/*
 * Runs one grouped query on the blocked-notification table on a background loader thread and wraps
 * each package name in a ValueHolder.
 */
package com.dalriro.ui.block

import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import app.ui.ValueHolder
import com.dalriro.kt.db.database.BlockNotifyDatabase
import com.dalriro.kt.util.report

/**
 * Loads the package names of the apps whose blocked notifications came as heads-up, the app with
 * the latest one first.
 */
class HeadsUpLoader(context: Context) : AsyncTaskLoader<MutableList<ValueHolder<String>>>(context) {

    override fun onStartLoading() {
        // Loads anew each time the loader starts; no earlier result is kept for delivery.
        forceLoad()
    }

    override fun loadInBackground(): MutableList<ValueHolder<String>> {
        val packages = mutableListOf<ValueHolder<String>>()
        try {
            // Gives one row per package. For example, if A posted at 100 and 300 and B at 200, the
            // result is A, then B.
            BlockNotifyDatabase.getInstance(context).query(
                "SELECT pkg_name FROM new_block_list_2 WHERE is_heads_up = ? GROUP BY pkg_name ORDER BY max(notify_post_time) DESC",
                arrayOf<Any?>(1)
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    val pkg = cursor.getString(0) ?: continue
                    packages.add(ValueHolder<String>().apply { value = pkg })
                }
            }
        } catch (e: Exception) {
            // On any failure the packages read so far are still returned, which may be none.
            e.report()
        }
        return packages
    }
}
