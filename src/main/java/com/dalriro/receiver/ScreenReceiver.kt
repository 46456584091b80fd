package com.dalriro.receiver

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.dalriro.kt.ui.statistics.UsageCalculator
import com.dalriro.notify.NotifyManager
import com.dalriro.service.NotifyBlockListener
import com.dalriro.utils.SharePrefUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Records screen time: a period starts when the user unlocks (or the screen turns on without a
 * lock screen) and ends when the screen turns off.
 */
@AndroidEntryPoint
class ScreenReceiver : Hilt_ScreenReceiver() {
    @Inject
    lateinit var notifyBlockListener: NotifyBlockListener

    @Inject
    lateinit var coroutineScope: CoroutineScope

    @Inject
    lateinit var usageCalculator: UsageCalculator

    override fun onSyncReceive(context: Context, intent: Intent) {
        // Taken on receipt, not when the coroutine runs, so a late launch does not shift the
        // period's bounds.
        val time = System.currentTimeMillis()
        when (intent.action) {
            Intent.ACTION_SCREEN_ON -> {
                val keyguard = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                // With a lock screen showing, the period starts at USER_PRESENT instead, not while
                // only the lock screen is up.
                if (!keyguard.isKeyguardLocked) {
                    coroutineScope.launch { usageCalculator.onScreenUnlocked(time) }
                }
            }
            Intent.ACTION_USER_PRESENT -> {
                coroutineScope.launch { usageCalculator.onScreenUnlocked(time) }
                // Back at the phone: what was blocked meanwhile, when that reminder is on.
                if (SharePrefUtils.instance.isSettingMissedReminder) coroutineScope.launch { NotifyManager.sendMissMsgNotify() }
                // Reading the bound state asks for a rebind when the listener has lost its service.
                notifyBlockListener.isServiceBound
            }
            // Ends the current period at the time the screen went off.
            Intent.ACTION_SCREEN_OFF -> coroutineScope.launch { usageCalculator.onScreenLocked(time) }
        }
    }

    companion object {
        fun getIntentFilter(): IntentFilter {
            // Screen on and off broadcasts reach only receivers registered at runtime, so this
            // filter is meant for registerReceiver.
            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_SCREEN_ON)
            filter.addAction(Intent.ACTION_SCREEN_OFF)
            filter.addAction(Intent.ACTION_USER_PRESENT)
            return filter
        }
    }
}
