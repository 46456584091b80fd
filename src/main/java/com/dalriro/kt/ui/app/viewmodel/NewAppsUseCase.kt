/*
 * Loads the apps recorded after a given timestamp, drops checked apps, system apps and whitelisted
 * packages, then turns each remaining app into a SelectableAppInfo with a label looked up by
 * package name, newest first.
 */
package com.dalriro.kt.ui.app.viewmodel

import app.block.SelectableAppInfo
import com.dalriro.kt.db.repository.AppRepository
import com.dalriro.kt.di.executor.CoroutinesTask
import com.dalriro.loader.AppBlockUtils
import com.dalriro.utils.PackageUtils
import kotlinx.coroutines.CoroutineDispatcher

class NewAppsUseCase(
    private val repository: AppRepository, private val dispatcher: CoroutineDispatcher
) : CoroutinesTask<Long, List<SelectableAppInfo>>(dispatcher) {

    override suspend fun execute(timestamp: Long): List<SelectableAppInfo> {
        return repository.getAppsAfter(timestamp)
            .asSequence()
            .filter {
                // The whitelist is fetched again for each app that reaches this check.
                !it.isChecked && !it.isSysApp && !AppBlockUtils.getWhiteApps()
                    .contains(it.pkg)
            }.map {
                SelectableAppInfo().apply {
                    this.label = PackageUtils.instance.getAppLabel(it.pkg)
                    this.pkgName = it.pkg
                    // This is always false, because checked apps were filtered out above.
                    this.isSelected = it.isChecked
                    this.isSystem = it.isSysApp
                    this.timestamp = it.time
                }
            }.sortedByDescending { it.timestamp }
            .toList()
    }
}
