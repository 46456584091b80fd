/*
 * Shortcut-facing activity: when asked to create a shortcut it returns the shortcut intent as its
 * result. Otherwise it locks the screen if admin rights are active, or opens the locker screen so
 * the user can grant them.
 */
package com.dalriro.kt.ui.locker

import analytics.Analytics
import android.content.Intent
import com.dalriro.notifyblocker.R
import com.dalriro.ui.base.BaseSimpleActivity
import com.dalriro.utils.ShortcutUtils

class LockerActivity : BaseSimpleActivity() {

    override fun isValidIntent(intent: Intent): Boolean {
        if (Intent.ACTION_CREATE_SHORTCUT == intent.action) {
            setResult(
                RESULT_OK,
                ShortcutUtils.getInstance().getShortcutResultIntent(
                    R.string.e2,
                    R.mipmap.lock_screen_icon,
                    LockerActivity::class.java,
                ),
            )
        } else {
            Analytics.getInstance().logEvent("locker_shortcut_show")
            // Without admin rights a lock request would do nothing, so the user is sent to the
            // locker screen instead.
            if (DeviceAdminManager.isAdminActive()) {
                DeviceAdminManager.lockNow()
            } else {
                launchLocker(this)
            }
        }
        return false
    }

    override fun onHomeKeyPressed() {
        finish()
    }
}
