/*
 * Builds the app list for the notification screen from installed packages that have a launch
 * intent, filtered by a system/non-system type. Each app's checked flag comes from its stored
 * setting; when none exists, a default checked setting is inserted through the view model's
 * repository. Checked apps go to a block list and unchecked ones to an allow list. Each list is
 * sorted by name, and the allow entries are placed first in the returned list.
 */
package com.dalriro.kt.ui.app.viewmodel

import android.content.pm.PackageManager
import android.text.TextUtils
import com.dalriro.kt.di.executor.CoroutinesTask
import com.dalriro.kt.ui.app.notify.viewmodel.NotifyViewModel
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.utils.Logger
import com.dalriro.utils.PackageUtils
import entity.AppSetting
import kotlinx.coroutines.CoroutineDispatcher
import adapter.ListEntry
import model.AppItem
import java.util.Comparator

/**
 * Runs as a coroutine task on the given dispatcher; its Int input is the filter type passed on to
 * getInstallAppList.
 */
class AppListUseCase(
    private val pm: PackageManager,
    private val appInfo: NotifyViewModel,
    private val dispatcher: CoroutineDispatcher
) : CoroutinesTask<Int, List<ListEntry<AppItem>>>(dispatcher) {

    private class AllowListComparator : Comparator<ListEntry<AppItem>> {
        override fun compare(
            lhs: ListEntry<AppItem>,
            rhs: ListEntry<AppItem>
        ): Int {
            // compareValues orders a null name before any non-null name, so entries without a name
            // sort first.
            return compareValues(lhs.getData()?.getName(), rhs.getData()?.getName())
        }
    }

    private class BlockListComparator : Comparator<ListEntry<AppItem>> {
        override fun compare(
            lhs: ListEntry<AppItem>,
            rhs: ListEntry<AppItem>
        ): Int {
            return compareValues(lhs.getData()?.getName(), rhs.getData()?.getName())
        }
    }

    private suspend fun getInstallAppList(
        filterType: Int
    ): List<ListEntry<AppItem>> {
        val allowList = ArrayList<ListEntry<AppItem>>()
        val blockList = ArrayList<ListEntry<AppItem>>()
        val list = ArrayList<ListEntry<AppItem>>()
        val apps = pm.getInstalledPackages(0)
        for (info in apps) {
            val appItem = AppItem()
            val packageName = info.packageName
            if (TextUtils.isEmpty(packageName)) {
                continue
            }
            if (packageName == "com.dalriro.notifyblocker") {
                continue
            }
            // Packages with no launch intent, such as background-only components, are left out of
            // the list entirely.
            val intent = pm.getLaunchIntentForPackage(packageName)
            if (intent == null) {
                if (DEBUG) {
                    Logger.d(
                        TAG,
                        "can find main intent pkgname = $packageName"
                    )
                }
                continue
            }
            // A filterType outside 1, 2 and 3 matches none of the branches below, so it keeps
            // every app, just as 3 does.
            val isSystemApp = PackageUtils.isSystemPackage(packageName) ||
                    PackageUtils.isSystemUpdatePackage(packageName)
            // filterType 3 keeps every app, 2 only system apps, 1 only non-system apps
            if (filterType == 3) {
            } else if (filterType == 2 && !isSystemApp) {
                continue
            } else if (filterType == 1 && isSystemApp) {
                continue
            }
            appItem.setPackageName(packageName)
            appItem.setSystem(isSystemApp)
            appItem.setLabel(info.applicationInfo.loadLabel(pm).toString())
            // Checked is the default, so an app with no stored setting lands in the block list.
            appItem.setChecked(true)
            val setting = appInfo
                .getAppSetting(packageName)
            // The inserted setting mirrors the item's defaults, so the next call finds a stored
            // setting instead of inserting again.
            if (null == setting) {
                val settingNew = AppSetting()
                settingNew.setPackageName(packageName)
                settingNew.setChecked(true)
                settingNew.setSystem(isSystemApp)
                appInfo.getSettingRepository().insert(settingNew)
            } else {
                // A stored setting overrides both the default checked flag and the system flag
                // computed above.
                appItem.setChecked(setting.isChecked())
                appItem.setSystem(setting.isSystem())
                Logger.d(
                    TAG,
                    "pkgName = " + packageName + ", " +
                            "isChecked = " + setting.isChecked()
                )
            }
            val e = ListEntry<AppItem>()
            e.setData(appItem)
            if (appItem.isChecked()) {
                blockList.add(e)
            } else {
                allowList.add(e)
            }
        }
        // The lists are sorted separately and then joined, so for allow names B, A and block name
        // C the result is A, B, C.
        allowList.sortWith(AllowListComparator())
        blockList.sortWith(BlockListComparator())
        list.addAll(allowList)
        list.addAll(blockList)
        Logger.d(
            TAG,
            "allowList = " + allowList.size + ", blockList = " +
                    blockList.size
        )
        return list
    }

    override suspend fun execute(input: Int): List<ListEntry<AppItem>> {
        return getInstallAppList(input)
    }

    companion object {
        private const val TAG = "AppListUseCase"
        /**
         * This value is read once when the class loads; it gates only the missing-intent log,
         * while the other logs always run.
         */
        private val DEBUG = DebugFlags.isDebug()
    }
}
