package com.dalriro.ui

import android.content.Intent
import com.dalriro.service.MainService
import com.dalriro.ui.base.BaseSimpleActivity

/**
 * The one-tap clear without a screen: asks MainService to clean all notifications (it shows the
 * count) and closes.
 */
class ShortcutActivity : BaseSimpleActivity() {

    /**
     * Always returns false, so the base activity finishes at once.
     */
    override fun isValidIntent(intent: Intent): Boolean {
        MainService.startWithAction(this, "action_clean_notify")
        return false
    }

    override fun onHomeKeyPressed() {
        finish()
    }
}
