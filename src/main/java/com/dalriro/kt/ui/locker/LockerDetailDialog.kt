/*
 * Bottom sheet of locker options: it reflects and edits the stored locker-notification preference
 * and can add a home-screen shortcut. Every change to the switch, whether tapped directly or
 * through the toggle row, goes through one listener. That listener stores the value and tells
 * MainService to show or hide the lock-screen notification.
 */
package com.dalriro.kt.ui.locker

import analytics.Analytics
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import app.ui.binding.DlgLockerDetailBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dalriro.kt.util.viewbinding.bindDialogViewBinding
import com.dalriro.notifyblocker.R
import com.dalriro.service.MainService
import com.dalriro.utils.SharePrefUtils
import com.dalriro.utils.ShortcutUtils
import com.dalriro.utils.ToastUtils

class LockerDetailDialog(ctx: Context) : BottomSheetDialog(ctx) {

    private val mBinding by bindDialogViewBinding(
        DlgLockerDetailBinding::inflate)

    init {
        setCanceledOnTouchOutside(true)
        setContentView(mBinding.root)
        val showNotify = SharePrefUtils.getInstance2().isLockerNotify()
        // The stored value is applied before the change listener is attached, so opening the
        // dialog does not rewrite the preference or send a service action.
        mBinding.notifySwitch.setChecked(showNotify)
        mBinding.dismissButton.setOnClickListener { onDismissClick(it) }
        mBinding.createShortcutButton.setOnClickListener{
            onCreateShortcutClick(it)
        }
        mBinding.toggleNotifyButton.setOnClickListener {
            toggleNotifySwitch(it)
        }
        mBinding.notifySwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            onNotifyCheckedChange(buttonView, isChecked)
        }
    }

    private fun onCreateShortcutClick(view: View) {
        // The toast appears only when the shortcut is added, but the event is logged and the
        // dialog closes either way.
        if (ShortcutUtils.getInstance().addLockerShortcut()) {
            ToastUtils.getInstance()
                .makeCustomToast(context.getString(R.string.a3))
                .show()
        }
        Analytics.getInstance().logEvent("locker_create_shortcut")
        dismiss()
    }

    private fun toggleNotifySwitch(view: View) {
        // Flipping the switch in code fires the change listener, which does the saving and
        // notifying.
        val checked = !mBinding.notifySwitch.isChecked()
        mBinding.notifySwitch.setChecked(checked)
    }

    private fun onNotifyCheckedChange(buttonView: CompoundButton, isChecked: Boolean) {
        SharePrefUtils.getInstance2().setLockerNotify(isChecked)
        updateNotifyAction(isChecked)
    }

    private fun updateNotifyAction(show: Boolean) {
        Analytics.getInstance()
            .logEvent(if (show) "locker_click_add_notify" else "locker_click_remove_notify")
        val bundle = Bundle()
        bundle.putBoolean("show", show)
        MainService.sendAction(context, "action_show_lock_screen_notify", bundle)
    }

    private fun onDismissClick(view: View) {
        this.dismiss()
    }
}
