/*
 * Declares the presenter contract for the shareable-apps screen; reloadApps and shareApps simply
 * forward to loadAppList and shareMultiApks.
 */
package com.dalriro.kt.ui.app.manager

import mvp.BasePresenter

internal abstract class BaseSharePresenter(view: ShareAppsView) : BasePresenter<ShareAppsView, ShareAppsDataSource>(view) {
    abstract fun loadAppList(showSystem: Boolean)
    fun reloadApps(showSystem: Boolean) = loadAppList(showSystem)
    abstract fun getShownApps(): List<ShareApp>
    abstract fun getShowSystemApps(): Boolean
    abstract fun copyAppsText(apps: List<ShareApp>)
    abstract fun shareMultiApks(apps: List<ShareApp>)
    fun shareApps(apps: List<ShareApp>) = shareMultiApks(apps)
    abstract fun uninstallApps(apps: List<ShareApp>)
    /**
     * An empty pkg is the default, which ShareAppsPresenter treats as checking every tracked app.
     */
    abstract fun checkUninstall(pkg: String = "")
}
