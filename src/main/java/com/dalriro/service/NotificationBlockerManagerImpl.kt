/*
 * Serves NotificationBlockerManager calls by passing each one straight to the NotifyBlockListener
 * singleton. A null package name becomes an empty string first. BinderPool hands out this binder
 * for code 1.
 */
package com.dalriro.service

import android.app.NotificationChannel
import android.service.notification.StatusBarNotification

/**
 * The one NotificationBlockerManager of the process: each call goes to the listener singleton
 * (the same NotifyBlockListener that the DI graph hands out).
 */
class NotificationBlockerManagerImpl private constructor() :
    NotificationBlockerManager.NotificationBlockerManagerStub() {

    /**
     * Looked up on every call rather than stored, so each call reaches whatever getInstance
     * returns at that moment.
     */
    private val listener: NotifyBlockListener
        get() = NotifyBlockListener.getInstance()

    override fun getActiveNotifications(): List<StatusBarNotification> = listener.activeNotifications

    override fun getPendingNotifications(): List<StatusBarNotification> = listener.getSnapshot()

    override fun getOngoingNotifications(): List<StatusBarNotification> = listener.ongoingNotify

    override fun getSnoozedNotifications(): List<StatusBarNotification> = listener.snoozedNotifications

    override fun getNotificationChannels(pkg: String?): List<NotificationChannel> =
        listener.getNotificationChannels(pkg.orEmpty())

    /**
     * A null channel yields false without reaching the listener.
     */
    override fun updateNotificationChannel(pkg: String?, channel: NotificationChannel?): Boolean =
        channel != null && listener.updateChannel(pkg.orEmpty(), channel)

    override fun removeNotifyByPkg(pkg: String?): Boolean = listener.removeNotifyByPkg(pkg.orEmpty())

    /**
     * A null notification here, like a null key in snoozeNotify, is passed on unchanged.
     */
    override fun cancelNotify(sbn: StatusBarNotification?): Boolean = listener.cancelNotify(sbn)

    override fun cancelAllNotify(): Int = listener.cancelAllNotify()

    override fun snoozeNotify(key: String?, durationMs: Long): Boolean =
        listener.snoozeNotify(key, durationMs)

    override fun isServiceEnabled(): Boolean = listener.isServiceBound

    companion object {
        @JvmStatic
        val instance = NotificationBlockerManagerImpl()
    }
}
