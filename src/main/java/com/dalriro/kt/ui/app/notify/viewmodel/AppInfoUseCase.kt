/*
 * Looks up one app's details by package name in AppRepository, packaged as a CoroutinesTask that
 * the view model invokes and unwraps with successOr, falling back to null.
 */
package com.dalriro.kt.ui.app.notify.viewmodel

import com.dalriro.kt.db.repository.AppRepository
import com.dalriro.kt.di.executor.CoroutinesTask
import com.dalriro.utils.LogUtils
import kotlinx.coroutines.CoroutineDispatcher
import model.AppDetail

class AppInfoUseCase(
    val repository: AppRepository,
    dispatcher: CoroutineDispatcher
) : CoroutinesTask<String, AppDetail?>(dispatcher) {
    override suspend fun execute(pkg: String): AppDetail? {
        LogUtils.logDebug("AppInfoUseCase", "execute: pkg = $pkg")
        return repository.getAppByPackage(pkg)
    }

}
