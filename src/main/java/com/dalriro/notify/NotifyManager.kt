/*
 * Posts and cancels notifications through one NotificationManagerCompat, created lazily, and
 * builds the missed-messages notification. sendMissMsgNotify reads the last main-entry time from
 * prefs and counts blocked notifications in BlockNotifyDatabase from one day before it. If that
 * count is above zero, it posts notification id 1, which opens the intent from createIntent with
 * 3, and logs an analytics event. Every path gets its context from MainApplication.application, so
 * MainApplication.onCreate must have run first.
 */
package com.dalriro.notify

import analytics.Analytics
import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.text.format.DateUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.dalriro.kt.db.database.BlockNotifyDatabase
import com.dalriro.kt.ui.main.createIntent
import com.dalriro.kt.util.report
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.notifyblocker.R
import com.dalriro.utils.LogUtils
import com.dalriro.utils.SharePrefUtils

object NotifyManager {
  @SuppressLint("StaticFieldLeak")
  @Volatile
  private var notificationManager: NotificationManagerCompat? = null
  private val DEBUG = DebugFlags.isDebug

  /**
   * The manager keeps the context of the first call. Here both callers pass the application
   * context.
   */
  private fun ensureManager(context: Context) {
    if (notificationManager == null) {
      synchronized(NotifyManager::class.java) { notificationManager = NotificationManagerCompat.from(context) }
    }
  }

  private fun buildNotification(
    context: Context, title: CharSequence?,
    content: CharSequence?, bigContent: CharSequence?,
    pendingIntent: PendingIntent?,
  ): Notification {
    val builder: NotificationCompat.Builder
    // On Android O and later, this string is the id of the channel the notification is posted to.
    builder = NotificationCompat.Builder(context, "Notify Blocker")
    builder.setAutoCancel(true)
    builder.setContentTitle(title)
    builder.setContentText(content)
    builder.setTicker(bigContent)
    builder.setPriority(NotificationCompat.PRIORITY_MAX)
    builder.setShowWhen(true)
    builder.setSmallIcon(R.mipmap.ic_launcher)
    builder.setVibrate(longArrayOf(100L))
    builder.setWhen(System.currentTimeMillis())
    builder.setContentIntent(pendingIntent)
    return builder.build()
  }

  fun cancelNotification(id: Int) {
    if (DEBUG) {
      LogUtils.logDebug("NotifyManager", "cancel() : id = $id")
    }
    ensureManager(MainApplication.application)
    notificationManager!!.cancel(id)
  }

  fun notify(id: Int, notification: Notification?) {
    ensureManager(MainApplication.application)
    notificationManager!!.notify(id, notification!!)
  }

  // 发送通知，如果没有数据，直接不发送了。
  suspend fun sendMissMsgNotify(): Boolean {
    // Nothing to report when the main screen was never entered.
    val lastEnterMainTime = SharePrefUtils.instance.lastEnterMainTime
    if (lastEnterMainTime == 0L) {
      return false
    }
    // The window starts one day before the last main-screen entry. For example, an entry at T
    // counts blocks from T minus 86,400,000 ms onward.
    val missTime = lastEnterMainTime - DateUtils.DAY_IN_MILLIS
    var count = 0
    try {
      val db = BlockNotifyDatabase.getInstance(
        MainApplication.application
      )
      // A null count and a failing query both leave 0, and 0 means no notification is sent.
      count = db.blockNotifyDao().countAfter(missTime) ?: 0
    } catch (e: java.lang.Exception) {
      e.report()
    }
    if (count == 0) {
      return false
    }
    val context: Context = MainApplication.application
    val bigTitle = context.getString(R.string.notify_miss_msg_subtitle)
    var description = ""
    // The "today" wording is used when missTime falls on the current day. Both strings get count
    // as their format argument.
    description = if (DateUtils.isToday(missTime)) {
      context.getString(R.string.notify_miss_msg_title_today, count)
    } else {
      context.getString(R.string.notify_miss_msg_title, count)
    }
    var content = ""
    // trimIndent removes the shared indent and the blank first and last lines, leaving
    // "description", a line break, then bigTitle.
    content = """
               $description
               $bigTitle
               """.trimIndent()
    val intent = createIntent(
      context,
      3
    )
    val pendingIntent: PendingIntent?
    pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      PendingIntent.getActivity(
        context, 1, intent,
        PendingIntent.FLAG_UPDATE_CURRENT or
          PendingIntent.FLAG_IMMUTABLE
      )
    } else {
      PendingIntent.getActivity(
        context, 1, intent,
        PendingIntent.FLAG_UPDATE_CURRENT or
          PendingIntent.FLAG_IMMUTABLE
      )
    }
    // The argument order makes description the title and bigTitle the text, while the combined
    // two-line content becomes the ticker.
    val notification = buildNotification(
      context, description, bigTitle, content, pendingIntent
    )
    // The id is always 1, so each new post replaces the previous missed-messages notification.
    // Request code 1 with FLAG_UPDATE_CURRENT reuses the same PendingIntent.
    notify(1, notification)
    Analytics.getInstance().logEvent("notify_event_miss_msg_show")
    return true
  }
}
