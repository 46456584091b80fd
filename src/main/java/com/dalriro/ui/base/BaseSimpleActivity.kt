/*
 * Base activity that owns a message handler and a listener for home-key broadcasts. onCreate
 * creates the ActivityHandler and finishes the activity when isValidIntent rejects the launch
 * intent. onStart registers the receiver, and onDestroy unregisters it and drops any pending
 * handler messages. Subclasses receive messages through onHandleMessage and a home press through
 * onHomeKeyPressed.
 */
package com.dalriro.ui.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference

abstract class BaseSimpleActivity : AppCompatActivity() {
    /**
     * Guards against double registration, since onStart runs on every return to the foreground
     * while the receiver stays registered until a home press or onDestroy.
     */
    private var receiverRegistered = false
    protected var handler: ActivityHandler<*>? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler = ActivityHandler(this)
        val intent = intent
        if (!isValidIntent(intent)) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterHomeKeyReceiver()
        handler?.removeCallbacksAndMessages(null)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        isValidIntent(intent)
    }

    override fun onStart() {
        super.onStart()
        registerHomeKeyReceiver()
    }

    private fun registerHomeKeyReceiver() {
        if (!receiverRegistered) {
            val filter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
            // From Android 13, registerReceiver takes an export flag; older versions use the
            // two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(homeKeyReceiver, filter, RECEIVER_EXPORTED)
            } else {
                registerReceiver(homeKeyReceiver, filter)
            }
            receiverRegistered = true
        }
    }

    private fun unregisterHomeKeyReceiver() {
        if (receiverRegistered) {
            unregisterReceiver(homeKeyReceiver)
        }
        // Reset unconditionally so that a later onStart registers again.
        receiverRegistered = false
    }

    // A home key press arrives as a close-system-dialogs broadcast with reason "homekey"
    private val homeKeyReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) {
                return
            }
            val reason: String = intent.getStringExtra("reason")?:""
            if ("homekey" == reason) {
                onHomeKeyPressed()
                // Unregistering after the first home press means further presses are ignored until
                // onStart registers the receiver again.
                unregisterHomeKeyReceiver()
            }
        }
    }

    protected abstract fun onHomeKeyPressed()
    protected open fun onHandleMessage(msg: Message) {
    }

    protected open fun isValidIntent(intent: Intent): Boolean {
        return true
    }

    open fun allowsBackPress(): Boolean {
        return true
    }

    /**
     * Holds the activity weakly so that queued messages do not keep a destroyed activity alive,
     * and drops messages once it is finishing.
     */
    class ActivityHandler<T : BaseSimpleActivity>(activity: T) : Handler() {
        private val activityRef = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val activity = activityRef.get()
            if (activity != null && !activity.isFinishing) {
                activity.onHandleMessage(msg)
            }
        }
    }
}
