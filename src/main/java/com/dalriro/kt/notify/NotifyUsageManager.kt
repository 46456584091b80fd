/*
 * Stores a NotifyUsage row for each posted notification through the Room-style DAO.
 */
package com.dalriro.kt.notify

import android.service.notification.StatusBarNotification
import com.dalriro.kt.db.database.NotifyUsageDatabase
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.utils.LogUtils
import com.dalriro.utils.PackageUtils
import model.NotifyUsage

object NotifyUsageManager {

    suspend fun insertNotifyUsage(isClearable: Boolean, sbn: StatusBarNotification?) {
        // A null notification is ignored; a null package name is stored as an empty string.
        if (sbn == null) return
        val packageName = sbn.packageName ?: ""
        val time = sbn.postTime
        // Counts as system if the app is either preinstalled or an updated system app.
        val isSystem = PackageUtils.isSystemApp(packageName) || PackageUtils.isUpdatedSystemApp(packageName)
        // The ongoing flag is the inverse of isClearable.
        val usage = NotifyUsage(time, packageName, isSystem, !isClearable /*isOngoing*/)
        val dao = NotifyUsageDatabase.getInstance(MainApplication.getInstance()).getNotifyUsageDao()
        // The returned row id is only logged, and only in debug builds.
        val id = dao.insert(usage)
        if (DebugFlags.isDebug()) {
            LogUtils.logDebug("NotifyUsageManager", "insertId = $id")
        }
    }

}
