/*
 * Callbacks the presenter uses for loading state, the app list and removals.
 */
package com.dalriro.kt.ui.app.manager

import mvp.BaseView

internal interface ShareAppsView : BaseView {
    fun showAppList(apps: List<ShareApp>)
    fun showRemovedApps(apps: List<ShareApp>)
    fun hideLoading()
    fun showLoading()
}
