package com.dalriro.utils

import android.content.ComponentName
import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.notifyblocker.R

/**
 * Launcher shortcuts: the one-tap clear (ShortcutActivity) and the screen lock (LockerActivity).
 */
object ShortcutUtils {
    /**
     * Activities are named by text, so renaming one of them means updating these strings.
     */
    private const val TAP_CLEAR_ACTIVITY = "com.dalriro.ui.ShortcutActivity"
    private const val LOCKER_ACTIVITY = "com.dalriro.kt.ui.locker.LockerActivity"

    // The form callers use to reach this object.
    fun getInstance(): ShortcutUtils = this

    /**
     * Asks the launcher to pin the one-tap clear shortcut, with the label and icon of the one-tap
     * clear tile. Once the request has gone out, it is not made again on its own.
     */
    fun addTapClearShortcut(): Boolean {
        val requested = requestPin("tap_clear", R.string.b2, R.drawable.gs, TAP_CLEAR_ACTIVITY)
        if (requested) SharePrefUtils.instance.isShortcutCreated = true
        return requested
    }

    /**
     * Unlike addTapClearShortcut, this saves no flag.
     */
    fun addLockerShortcut(): Boolean = requestPin("locker", R.string.e2, R.mipmap.lock_screen_icon, LOCKER_ACTIVITY)

    /**
     * The result an activity gives back for ACTION_CREATE_SHORTCUT: a shortcut that opens cls.
     */
    fun getShortcutResultIntent(labelRes: Int, iconRes: Int, cls: Class<*>): Intent {
        val context = MainApplication.application
        // The simple class name is the shortcut id, so two classes with the same simple name would
        // share an id.
        val shortcut = buildShortcut(cls.simpleName, labelRes, iconRes, ComponentName(context, cls))
        return ShortcutManagerCompat.createShortcutResultIntent(context, shortcut)
    }

    // False when the launcher cannot pin shortcuts.
    private fun requestPin(id: String, labelRes: Int, iconRes: Int, className: String): Boolean {
        val context = MainApplication.application
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) return false
        val shortcut = buildShortcut(id, labelRes, iconRes, ComponentName(context, className))
        // True means the request reached the launcher, not that the user pinned the shortcut; no
        // callback is asked for.
        return ShortcutManagerCompat.requestPinShortcut(context, shortcut, null)
    }

    private fun buildShortcut(id: String, labelRes: Int, iconRes: Int, component: ComponentName): ShortcutInfoCompat {
        val context = MainApplication.application
        // A shortcut intent needs an action, so ACTION_MAIN is set. The launcher starts it from
        // outside the app's task, so it needs NEW_TASK.
        val intent = Intent(Intent.ACTION_MAIN).setComponent(component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return ShortcutInfoCompat.Builder(context, id)
            .setShortLabel(context.getString(labelRes))
            .setIcon(IconCompat.createWithResource(context, iconRes))
            .setIntent(intent)
            .build()
    }
}
