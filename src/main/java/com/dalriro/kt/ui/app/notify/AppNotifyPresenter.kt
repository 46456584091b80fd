/*
 * Loads and updates one app's notification settings through the base class's database, keeping the
 * app entry after the first successful lookup.
 */
package com.dalriro.kt.ui.app.notify

import com.dalriro.ui.entity.AppEntry

class AppNotifyPresenter(view: AppNotifyView) : BasePresenter(view) {

    private var appNotify: AppEntry? = null

    init {
        setModel(AppNotifyModel())
    }

    /**
     * Does nothing until a lookup has stored an entry; success and failure of the update are
     * ignored.
     */
    override fun updateAppStatus(status: Boolean) {
        val notify = appNotify
        if (notify != null) {
            notify.isEnabled = status
            database?.updateAppEntry(notify, { }, { })
        }
    }

    override fun queryAppNotifyByPkg(pkg: String) {
        // 请求app的基本信息
        if (appNotify == null) {
            database?.queryAppEntry(
                pkgName = pkg,
                onResult = { entry ->
                    appNotify = entry
                },
                onError = {
                    // do nothing
                }
            )
        }

        // 加载各个渠道的状态
        database?.queryAppNotifyList(
            pkgName = pkg,
            onResult = { list ->
                view?.showItems(list)
            },
            onError = {
                view?.showItems(emptyList())
            }
        )
    }
}
