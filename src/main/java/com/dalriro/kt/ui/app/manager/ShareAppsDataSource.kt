package com.dalriro.kt.ui.app.manager

import io.reactivex.disposables.Disposable
import mvp.BaseModel

/**
 * Supplies the installed app list and packs chosen APKs into one zip; each call returns a
 * Disposable the caller must dispose.
 * Both methods return a Disposable so the presenter can cancel the work when it is destroyed.
 */
interface ShareAppsDataSource : BaseModel {
    fun fetchAppList(fetchSysApps: Boolean, callback: (apps: List<ShareApp>) -> Unit): Disposable

    fun zipApps(
        apps: List<ShareApp>,
        dest: String,
        onSuccess: (List<ShareApp>, String) -> Unit,
        onError: (Throwable) -> Unit
    ): Disposable
}
