/*
 * Supplies the rows of a home-screen collection widget that lists recently blocked notifications.
 * onDataSetChanged reloads the in-memory list from blockListDao, and getCount and getViewAt then
 * read that list by position. Each row shows the source app's icon, the notification's title and
 * its content. Each row also carries a fill-in intent holding the notification's identifiers and
 * the record itself.
 */
package com.dalriro.kt.widget

import android.content.Intent
import android.graphics.drawable.Icon
import android.os.Build
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import app.block.BlockNotify
import com.dalriro.kt.util.report
import com.dalriro.notifyblocker.R
import com.dalriro.utils.LogUtils
import com.dalriro.utils.PackageUtils
import app.usage.dao.BlockListDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import model.BlockNotifyConverter

class CleanViewsFactory constructor(
    private val blockListDao: BlockListDao,
    private val coroutineScope: CoroutineScope,
) : RemoteViewsService.RemoteViewsFactory {
    /**
     * Filled only by onDataSetChanged and emptied by onDestroy. Row positions index it directly.
     */
    private val notifications: ArrayList<BlockNotify> = arrayListOf()
    private fun getNotificationAt(position: Int): BlockNotify? {
        // Returns null when asked for a row past the loaded list, e.g. position 5 when 3 records
        // were loaded.
        if (position >= count) {
            return null
        }
        return notifications[position]
    }

    override fun onCreate() {}
    override fun onDataSetChanged() {
        notifications.clear()

        // runBlocking holds the calling thread until the IO query finishes, so the list is
        // complete before the host next asks for the count or the views.
        runBlocking {
            val ret = withContext(Dispatchers.IO) {
                try {
                    // Loads at most 5 records. If anything throws, the exception is reported and
                    // an empty list is used, so the widget shows no rows.
                    blockListDao.getAfter(0L, 5)
                        .asSequence()
                        .map { item -> BlockNotifyConverter.toNotifyRecord(item) }
                        .toList()
                } catch (e: Exception) {
                    e.report()
                    listOf()
                }
            }
            notifications.addAll(ret)

            LogUtils.logDebug("CleanViewsFactory", "data ok")
        }

        LogUtils.logDebug("CleanViewsFactory", "size = ${notifications.size}")
    }

    override fun onDestroy() {
        notifications.clear()
    }

    override fun getCount(): Int {
        return notifications.size
    }

    override fun getViewAt(position: Int): RemoteViews? {
        val blockNotify = getNotificationAt(position) ?: return null
        val rv = RemoteViews("com.dalriro.notifyblocker", R.layout.c0)
        val pkgName = blockNotify.pkgName
        val iconDrawable = PackageUtils.getAppIconBitmap(pkgName!!)
        // Falls back to a bundled drawable when there is no icon bitmap or the bitmap was already
        // recycled.
        if (iconDrawable == null || iconDrawable.isRecycled) {
            rv.setImageViewResource(R.id.fl, R.drawable.bs)
        } else {
            // API 23 and later take the bitmap wrapped in an Icon; older releases take the raw
            // bitmap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                rv.setImageViewIcon(R.id.fl, Icon.createWithBitmap(iconDrawable))
            } else {
                rv.setImageViewBitmap(R.id.fl, iconDrawable)
            }
        }
        rv.setTextViewText(R.id.fo, blockNotify.title)
        rv.setTextViewText(R.id.fn, blockNotify.content)

        val fillIntent = Intent().apply {
            putExtra("app_pkg", blockNotify.pkgName)
            putExtra("app_notify_id", blockNotify.notifyId)
            putExtra("app_notify_post_time", blockNotify.postTime)
            putExtra("click_app_notify_data", blockNotify)
        }

        // Only extras are set here; the host merges them into the widget's click template when
        // R.id.fk is tapped.
        rv.setOnClickFillInIntent(R.id.fk, fillIntent)

        return rv
    }

    override fun getLoadingView(): RemoteViews? {
        return null
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun getItemId(position: Int): Long {
        // The row's position serves as its id, e.g. the third row gets id 2.
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

}
