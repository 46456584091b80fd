package com.dalriro.kt.ui.app.manager

import io.reactivex.disposables.Disposable
import mvp.BaseModel

/**
 * Both methods return a Disposable so the presenter can cancel the work when it is destroyed.
 */
internal interface ShareAppsDataSource : BaseModel {
    fun fetchAppList(fetchSysApps: Boolean, callback: (apps: List<ShareApp>) -> Unit): Disposable

    fun zipApps(apps: List<ShareApp>, dest: String, onSuccess: (List<ShareApp>, String) -> Unit, onError: (Throwable) -> Unit): Disposable
}
