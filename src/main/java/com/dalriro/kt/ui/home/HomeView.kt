package com.dalriro.kt.ui.home

import mvp.BaseView

/**
 * Contract for the home screen: what HomeViewModel pushes into the cards.
 */
interface HomeView : BaseView {
    fun setClipboardCount(count: Int)
    fun updateNotifyCard(notifyCard: HomeCardState)
    fun updateUsageTime(usageTime: Long)
    fun setNotifyCount(count: Int)
    fun updateHideCard(hideCard: HomeHideCardData)
}
