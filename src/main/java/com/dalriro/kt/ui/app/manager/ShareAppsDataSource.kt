package com.dalriro.kt.ui.app.manager

import io.reactivex.disposables.Disposable

/**
 * Supplies the installed app list and packs chosen APKs into one zip; each call returns a
 * Disposable the caller must dispose.
 */
interface ShareAppsDataSource {
    fun fetchAppList(includeSys: Boolean, success: (List<ShareApp>)->Unit): Disposable

    fun zipApps(
        apks: List<ShareApp>,
        outZipPath: String,
        success: (List<ShareApp>, String)->Unit,
        failed: (Throwable) -> Unit
    ): Disposable
}
