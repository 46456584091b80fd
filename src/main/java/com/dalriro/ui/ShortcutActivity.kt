package com.dalriro.ui

import android.content.Intent
import com.dalriro.notifyblocker.R
import com.dalriro.service.MainService
import com.dalriro.ui.base.BaseSimpleActivity
import com.dalriro.utils.ShortcutUtils

/**
 * The one-tap clear without a screen: asks MainService to clean all notifications (it shows the
 * count) and closes.
 */
class ShortcutActivity : BaseSimpleActivity() {

    /**
     * Always returns false, so the base activity finishes at once.
     */
    override fun isValidIntent(intent: Intent): Boolean {
        // Launcher shortcut creation only returns the shortcut result; it never cleans.
        if (Intent.ACTION_CREATE_SHORTCUT == intent.action) {
            // Hands the launcher the shortcut's label, icon and target, this activity.
            setResult(
                RESULT_OK,
                ShortcutUtils.getInstance().getShortcutResultIntent(
                    R.string.b2,
                    R.drawable.gs,
                    ShortcutActivity::class.java,
                ),
            )
        } else {
            // The cleaning is handed to MainService because this activity finishes at once.
            MainService.startWithAction(this, "action_clean_notify")
        }
        return false
    }

    /**
     * Leaving by the home key closes it as well, so no empty screen stays behind.
     */
    override fun onHomeKeyPressed() {
        finish()
    }
}
