/*
 * Builds the app list for a given UiState by merging apps already stored in the repository with
 * installed apps not yet stored. Stored apps that are still installed become SelectableAppInfo
 * directly. Unstored installed apps get a default selection and are saved to the repository. Both
 * groups pass the same predicate, which is chosen from the UiState. The merged list is sorted by
 * label with a Collator and returned.
 */
package com.dalriro.kt.ui.app.viewmodel

import android.content.pm.PackageManager
import android.text.TextUtils
import com.dalriro.kt.di.executor.CoroutinesTask
import com.dalriro.kt.ui.app.notify.viewmodel.AppInfoUseCase
import com.dalriro.loader.AppBlockUtils
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.utils.LogUtils
import com.dalriro.utils.PackageUtils
import com.dalriro.utils.SharePrefUtils
import java.text.Collator
import kotlinx.coroutines.CoroutineDispatcher
import app.block.SelectableAppInfo

/**
 * Uses to pull all installed apps on device.
 */
class AppListUseCasePro(
    private val pm: PackageManager,
    private val appInfo: AppInfoUseCase,
    private val dispatcher: CoroutineDispatcher
) :
    CoroutinesTask<UiState, List<SelectableAppInfo>>(dispatcher) {
    override suspend fun execute(params: UiState): List<SelectableAppInfo> {
        val allApps: MutableList<SelectableAppInfo> = ArrayList()
        val time = System.currentTimeMillis()
        // Stored entries whose package is no longer installed are dropped, and a missing label
        // falls back to the package name.
        val cacheList = appInfo.repository.getAllApps().asSequence()
            .filter { PackageUtils.isPackageInstalled(it.pkg) }
            .map { detail ->
                SelectableAppInfo().apply {
                    this.pkgName = detail.pkg
                    this.isSelected = detail.isChecked
                    this.isSystem = detail.isSysApp
                    this.label = PackageUtils.getAppLabel(detail.pkg) ?: detail.pkg
                }
            }
            .toList()

        if (DebugFlags.isDebug()) {
            LogUtils.logDebug(
                "AppListUseCasePro",
                "pro--------1, cacheList = " + cacheList.size + " total spend time : " + (System.currentTimeMillis() - time) + " ms"
            )
        }

        // Each UiState picks which apps are kept. For example, Empty keeps everything, Idle keeps
        // non-system apps, and Partial keeps selected non-system apps.
        val filterPredicate: (SelectableAppInfo) -> Boolean = when (params) {
            UiState.Empty -> { { _ -> true } }
            UiState.Idle -> { { !it.isSystem } }
            UiState.Success -> { { it.isSelected } }
            UiState.Partial -> { { it.isSelected && !it.isSystem } }
            UiState.Failure -> { { !it.isSelected } }
            UiState.Cancelled -> { { !it.isSelected && !it.isSystem } }
            UiState.Loading -> { { it.isSelected && it.isSystem } }
        }

        // Success, Partial and Loading all require a selected app. For these states, unstored
        // installed apps are skipped entirely, so they are neither listed nor saved on this call.
        val notCacheApps = if (params is UiState.Partial || params is UiState.Success || params is UiState.Loading) {
            emptySequence()
        } else {
            AppBlockUtils.getInstalledApps()
                .asSequence()
                .filter { info -> cacheList.none { info.pkgName == it.pkgName } }
                .filter(filterPredicate)
        }


        val sppUtils: SharePrefUtils = SharePrefUtils.getInstance()
        // This flag is read once before the loop. It decides whether new rows are stored with the
        // current time or with 0.
        val isLoaded = sppUtils.isWhiteAppLoaded()
        notCacheApps.forEach { info ->
            val pkgName = info.pkgName
            if (!TextUtils.isEmpty(pkgName) &&
                pkgName != "com.dalriro.notifyblocker"
            ) {
                // Installed apps without a launch intent are neither listed nor stored.
                val mainIntent = pm.getLaunchIntentForPackage(pkgName)
                if (mainIntent == null) {
                    if (DebugFlags.isDebug()) {
                        LogUtils.logDebug(
                            "AppListUseCasePro",
                            "can't find main intent pkgname = $pkgName"
                        )
                    }
                    return@forEach
                }

                val app = SelectableAppInfo()
                app.pkgName = pkgName
                // A non-system app starts selected unless its package is on the white list, and a
                // system app always starts unselected. For example, under Idle an unstored user
                // app that is not on the white list is listed as selected.
                app.isSelected = !info.isSystem && pkgName !in AppBlockUtils.getWhiteApps()
                app.isSystem = info.isSystem
                app.label = info.label
                // The filter above saw the installed info before its selection was set here.
                if (filterPredicate(app)) allApps.add(app)

                // Insert failures are ignored, so the app is still listed (if the filter keeps it)
                // and only the stored copy is missing.
                runCatching {
                    // Stored rows get time 0 while the white list is not yet loaded, and the
                    // current time afterwards.
                    val insertTime = if (isLoaded) System.currentTimeMillis() else 0L
                    val appInfoEntity = app.toEntity().apply {
                        this.time = insertTime
                    }
                    appInfo.repository.insertApp(appInfoEntity)
                }
            }
        }

        // Stored apps are appended after the new ones, but the sort below sets the final order.
        allApps.addAll(cacheList.filter(filterPredicate))

        allApps.sortWith(Comparator { i1, i2 -> compareByLabel(i1, i2) })

        if (DebugFlags.isDebug()) {
            LogUtils.logDebug(
                "AppListUseCasePro",
                "pro--------2 install size = " + AppBlockUtils.getInstalledApps().size + " total spend time : " + (System.currentTimeMillis() - time) + " ms"
            )
        }

        if (DebugFlags.isDebug()) {
            LogUtils.logDebug("AppListUseCasePro", "all apps size: " + allApps.size)
        }
        return allApps
    }

    /**
     * Collator.getInstance() uses the default locale and is fetched again for every comparison.
     * Labels are ordered linguistically rather than by raw character codes.
     */
    private fun compareByLabel(a: SelectableAppInfo, b: SelectableAppInfo): Int {
        return Collator.getInstance().compare(a.label, b.label)
    }

    companion object
}
