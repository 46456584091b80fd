/*
 * Drives a home-screen widget whose list rows come from CleanRemoteService and whose row clicks
 * come back here as "click_app_notify" broadcasts. On such a click, onReceive jumps to the
 * notification, then deletes its database row and cached images off the main thread.
 * notifyCleanWidget sends a "clean_widget_data_change" broadcast to this provider, which tells
 * every placed widget's list to reload. onUpdate and onAppWidgetOptionsChanged schedule that
 * broadcast two seconds after pushing views. The companion set of ids is shared by all instances
 * in the process: onUpdate fills it, onDeleted trims it, onDisabled empties it.
 */
package com.dalriro.kt.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.widget.RemoteViews
import analytics.Analytics
import com.dalriro.kt.db.database.BlockNotifyDatabase
import com.dalriro.kt.ui.home.HomeActivity
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.notifyblocker.R
import com.dalriro.service.NotifyBlockJumper
import com.dalriro.kt.util.report
import com.dalriro.utils.ImageSaver
import coroutine.AppCoroutines
import kotlinx.coroutines.launch
import app.block.BlockNotify

class CleanAppWidget : AppWidgetProvider() {
    companion object {
        /**
         * Process-wide and insertion-ordered. A set, so an id passed to onUpdate twice is stored
         * once. It only holds ids seen by onUpdate since the process started.
         */
        private val widgetIds = LinkedHashSet<Int>()

        /**
         * Sends rather than acting directly, so the refresh always runs through onReceive. Request
         * code 0 with an equal intent yields the same PendingIntent on every call.
         */
        fun notifyCleanWidget(context: Context) {
            AppCoroutines.createScope(AppCoroutines.ioDispatcher())
                .launch {
                    // FLAG_IMMUTABLE exists only from API 23, hence the split. Both branches build
                    // the same broadcast.
                    val pendingIntent: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val updateIntent = Intent(context, CleanAppWidget::class.java)
                        updateIntent.action = "clean_widget_data_change"
                        PendingIntent.getBroadcast(context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    } else {
                        val updateIntent = Intent(context, CleanAppWidget::class.java)
                        updateIntent.action = "clean_widget_data_change"
                        PendingIntent.getBroadcast(context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                    }
                    // send throws CanceledException if the PendingIntent was cancelled. Catching
                    // here keeps that from escaping the coroutine.
                    try {
                        pendingIntent.send()
                    } catch (e: Exception) {
                        // failures are ignored
                    }
                }
        }
    }

    /**
     * Each call builds one fresh RemoteViews that the callers apply to one or many widget ids.
     */
    private fun buildRemoteViews(context: Context): RemoteViews {
        val remoteViews = RemoteViews(context.packageName, R.layout.bv)
        // 设置标题按钮
        remoteViews.setTextViewText(R.id.c_, context.getString(R.string.al))
        // Shows view e2 in place of list c9 while the adapter reports no items.
        remoteViews.setEmptyView(R.id.c9, R.id.e2)
        // 标题跳转
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            remoteViews.setOnClickPendingIntent(
                R.id.c_,
                PendingIntent.getActivity(
                    context,
                    0,
                    HomeActivity.newIntent(context, 3),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        } else {
            remoteViews.setOnClickPendingIntent(
                R.id.c_,
                PendingIntent.getActivity(
                    context,
                    0,
                    HomeActivity.newIntent(context, 3),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
        }
        // c8 gets an equal intent and request code to the title. Both clicks therefore share one
        // PendingIntent that opens HomeActivity with argument 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            remoteViews.setOnClickPendingIntent(
                R.id.c8,
                PendingIntent.getActivity(
                    context,
                    0,
                    HomeActivity.newIntent(context, 3),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        } else {
            remoteViews.setOnClickPendingIntent(
                R.id.c8,
                PendingIntent.getActivity(
                    context,
                    0,
                    HomeActivity.newIntent(context, 3),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
        }
        // 设置adapter
        val intent = Intent(context, CleanRemoteService::class.java)
        // The list rows come from CleanRemoteService, whose factory supplies each row's view.
        remoteViews.setRemoteAdapter(R.id.c9, intent)
        // 每一项的行为
        val pendingIntentTemplate = Intent(context, CleanAppWidget::class.java)
        // onReceive dispatches row clicks on this action. It expects the app_pkg, app_notify_id,
        // app_notify_post_time and click_app_notify_data extras to be merged in per row.
        pendingIntentTemplate.action = "click_app_notify"
        pendingIntentTemplate.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
        // The template must be mutable so each row's fill-in intent can be merged into it when
        // clicked.
        val pendingIntentTemplatePendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getBroadcast(
                context,
                0,
                pendingIntentTemplate,
                PendingIntent.FLAG_MUTABLE
            )
        } else {
            PendingIntent.getBroadcast(
                context,
                0,
                pendingIntentTemplate,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        remoteViews.setPendingIntentTemplate(R.id.c9, pendingIntentTemplatePendingIntent)
        return remoteViews
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        // Only ids already recorded by onUpdate get rebuilt views. The delayed refresh below is
        // scheduled either way.
        if (widgetIds.contains(appWidgetId)) {
            val remoteViews = buildRemoteViews(context)
            appWidgetManager?.updateAppWidget(appWidgetId, remoteViews)
        }
        // 延迟更新一次
        val handler = Handler()
        handler
            .postDelayed(
                { notifyCleanWidget(context) },
                2000L
            )
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        // A null array leaves the set untouched.
        appWidgetIds ?: return
        widgetIds.removeAll(appWidgetIds.toSet())
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        widgetIds.clear()
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        // onEnabled runs when the first instance of this widget is placed, so the event fires once
        // per first placement.
        Analytics.instance.event("widget_add")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        // A null intent or a missing or empty action ends handling here.
        val action = intent?.action.orEmpty()
        if (intent == null || action.isEmpty()) return
        if (action == "click_app_notify") {
            val pkg = intent.getStringExtra("app_pkg").orEmpty()
            // -1 marks a missing id, and a missing post time becomes 0. The jump and the deletion
            // run only with a non-empty package and an id other than -1.
            val notifyId = intent.getIntExtra("app_notify_id", -1)
            val time = intent.getLongExtra("app_notify_post_time", 0L)
            // The typed getParcelableExtra is used from API 33. A null result only skips the image
            // cleanup in writeDataToDB.
            val blockNotify: BlockNotify? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra("click_app_notify_data", BlockNotify::class.java)
            } else {
                intent.extras?.getParcelable("click_app_notify_data")
            }
            if (pkg.isNotEmpty() && notifyId != -1) {
                NotifyBlockJumper.jumpTo(pkg, notifyId)
                writeDataToDB(pkg, notifyId, time, blockNotify)
                Analytics.instance.event("widget_jump_app")
            }
        } else if (action == "clean_widget_data_change") {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            // 通知List View更新 (every placed widget, also after the process was restarted)
            val ids = appWidgetManager.getAppWidgetIds(ComponentName(context!!, CleanAppWidget::class.java))
            // Notifying list c9 makes each widget's RemoteViewsFactory refetch its data.
            appWidgetManager.notifyAppWidgetViewDataChanged(ids, R.id.c9)
        } else if (action == "clean_all_notify") {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            // 通知List View更新
            appWidgetManager.notifyAppWidgetViewDataChanged(widgetIds.toIntArray(), R.id.c9)
            Analytics.instance.event("widget_clean")
        }
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // With either argument null, nothing is recorded or updated.
        appWidgetManager ?: return
        appWidgetIds ?: return
        widgetIds.addAll(appWidgetIds.toList())
        // One RemoteViews serves every id in this batch.
        val remoteViews = buildRemoteViews(context)
        appWidgetIds.forEach {
            appWidgetManager.updateAppWidget(it, remoteViews)
        }
        // 延迟更新一次
        Handler()
            .postDelayed(
                { notifyCleanWidget(context) },
                2000L
            )
    }

    /**
     * Runs on the IO dispatcher so database and file deletes stay off the receiver's thread.
     */
    private val coroutineScope =
        AppCoroutines.createScope(AppCoroutines.ioDispatcher())

    /**
     * Deletes the row matching package, id and post time, then removes the images keyed by the
     * notification's summary, groupKey and category.
     */
    private fun writeDataToDB(pkg: String, notifyId: Int, time: Long, blockNotify: BlockNotify?) {
        coroutineScope.launch {
            val db = BlockNotifyDatabase.getDatabase(MainApplication.getInstance())
            val count = db
                .blockNotifyDao
                .deleteNotify(pkg, notifyId, time)
            // For example, a count of 2 is reported but not thrown. Counts of 0 and 1 pass
            // silently, and the image cleanup runs in every case.
            if (count > 1) {
                IllegalStateException("delete more than 1 notify. count = $count").report()
            }
            // clean image cache
            blockNotify?.let {
                ImageSaver.delete(it.summary)
                ImageSaver.delete(it.groupKey)
                ImageSaver.delete(it.category)
            }
        }
    }
}
