package com.dalriro.ui

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dalriro.service.MainService
import com.dalriro.ui.splash.SplashGuideFragment
import com.dalriro.ui.splash.SplashNormalFragment
import com.dalriro.utils.CommonApi
import com.dalriro.utils.SharePrefUtils
import dagger.hilt.android.AndroidEntryPoint

/**
 * Launcher: shows the permission guide while notification access or the post-notification
 * permission is missing (always so on a first run), else the normal splash. Both fragments open
 * home and finish this activity themselves.
 */
@AndroidEntryPoint
class SplashActivity : Hilt_SplashActivity() {

    /**
     * The step is shown first; the photo update only starts after it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showStep()
        // The photo fetched now is shown by the next normal splash.
        if (SharePrefUtils.instance.isSplashImgEnabled) {
            MainService.startWithAction(this, "action_update_splash_img")
        }
    }

    /**
     * Started again while shown (the guide does so once access is granted): the step is chosen
     * anew.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Later getIntent() calls then see this intent, not the one that first started the
        // activity.
        setIntent(intent)
        showStep()
    }

    private fun showStep() {
        // The guide is shown while either permission is missing; the normal splash needs both.
        val guide = !CommonApi.isNotificationListenerEnabled || !CommonApi.areNotificationsEnabled(this)
        val current = supportFragmentManager.findFragmentById(android.R.id.content)
        // The shown step stays when it is still the right one, so a restart keeps the guide's state.
        if (if (guide) current is SplashGuideFragment else current is SplashNormalFragment) {
            return
        }
        val fragment: Fragment = if (guide) {
            SplashGuideFragment.newInstance(this)
        } else {
            SplashNormalFragment.newInstance(this)
        }
        // Replace removes whichever step was shown, so only one fragment sits in the content view.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }

    /**
     * Empty on purpose: unlike ShortcutActivity, the home key does not finish the splash.
     */
    override fun onHomeKeyPressed() {
    }
}
