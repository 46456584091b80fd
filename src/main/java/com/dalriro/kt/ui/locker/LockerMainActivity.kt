/*
 * Main locker screen for turning device admin on or off, locking the screen and opening the detail
 * dialog. Two flags carry state across the system's admin screen. enablePending is set when
 * activation is requested and consumed by refreshAdminState, which runs on every onResume.
 * disablePending blocks all clicks during the delayed refresh after admin removal.
 * refreshAdminState also creates the locker shortcut once the admin is active.
 */
package com.dalriro.kt.ui.locker

import analytics.Analytics
import android.os.Bundle
import android.view.View
import app.ui.binding.ButtonRowBinding as ActivityLockerMainBinding
import com.dalriro.kt.util.viewbinding.bindActivityViewBinding
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.notifyblocker.R
import com.dalriro.service.MainService
import com.dalriro.ui.base.BaseActivity
import com.dalriro.utils.SharePrefUtils
import com.dalriro.utils.ShortcutUtils
import com.dalriro.utils.ToastUtils

class LockerMainActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set before leaving for the system activation screen; read on the next refresh to show a
     * one-time confirmation.
     */
    private var enablePending = false
    /**
     * True from the removal request until the delayed refresh runs; while it is true every click
     * is ignored.
     */
    private var disablePending = false
    private var detailDialog: LockerDetailDialog? = null
    override val mBinding: ActivityLockerMainBinding by bindActivityViewBinding(
        ActivityLockerMainBinding::inflate)

    private fun refreshAdminState() {
        if (DeviceAdminManager.isAdminActive()) {
            mBinding.actionButton.setText(getString(R.string.dz))
            mBinding.secondIcon.setVisibility(View.VISIBLE)
            mBinding.labelText.setText(getString(R.string.e1))
            // Runs only on the first refresh after the user granted rights from this screen, then
            // clears itself so the toast is not repeated on later resumes.
            if (enablePending) {
                enablePending = false
                ToastUtils.getInstance()
                    .makeCustomToast(getString(R.string.ck))
                    .show()
                val sharePrefUtils = SharePrefUtils.getInstance2()
                val showNotify = sharePrefUtils.isLockerNotify()
                // The lock-screen notification is sent only if the user's preference asks for it.
                if (showNotify) {
                    sharePrefUtils.setLockerNotifyDefault(true)
                    val bundle = Bundle()
                    bundle.putBoolean("show", showNotify)
                    MainService.sendAction(
                        this,
                        "action_show_lock_screen_notify",
                        bundle
                    )
                }
            }
            val sharePrefUtils = SharePrefUtils.getInstance2()
            // The shortcut flag is set only when adding succeeds, so a failed attempt is retried
            // on the next refresh.
            if (!sharePrefUtils.isShortcutLockerCreated()) {
                if (ShortcutUtils.getInstance().addLockerShortcut()) {
                    sharePrefUtils.setShortcutLockerCreated(true)
                }
            }
        } else {
            mBinding.labelText.setText(getString(R.string.a2))
            mBinding.actionButton.setText(getString(R.string.e0))
            mBinding.secondIcon.setVisibility(View.GONE)
        }
    }

    override fun initViews() {
        super.initViews()
        mBinding.actionButton.setOnClickListener(this)
        mBinding.firstIcon.setOnClickListener(this)
        mBinding.secondIcon.setOnClickListener(this)
        mBinding.secondIcon.setImageResource(R.drawable.dp)
        mBinding.firstIcon.setImageResource(R.drawable.dn)
    }

    override fun onClick(view: View?) {
        view ?: return
        if (disablePending) return
        when (view.id) {
            R.id.e3
            ->
                if (DeviceAdminManager.isAdminActive()) {
                    disablePending = true
                    Analytics.getInstance().logEvent("locker_main_click_disable")
                    DeviceAdminManager.devicePolicyManager.removeActiveAdmin(
                        DeviceAdminManager.getAdminComponent(MainApplication.getInstance())
                    )
                    // give the system time to drop the admin before refreshing the state
                    handler?.postDelayed({
                        refreshAdminState()
                        ToastUtils.getInstance().makeCustomToast(
                            getString(R.string.c9)
                        ).show()
                        disablePending = false

                        val bundle = Bundle()
                        bundle.putBoolean("show", false)
                        MainService.sendAction(
                            this,
                            "action_show_lock_screen_notify",
                            bundle
                        )
                    }, 2000)
                } else {
                    // The flag is set right after the request call, but whether rights were
                    // granted is only checked in onResume when the user comes back.
                    DeviceAdminManager.requestAdminActivation(this)
                    enablePending = true
                    Analytics.getInstance().logEvent("locker_main_click_enable")
                }

            R.id.fz
            ->
                if (DeviceAdminManager.isAdminActive()) {
                    DeviceAdminManager.lockNow()
                } else {
                    DeviceAdminManager.requestAdminActivation(this)
                    enablePending = true
                    Analytics.getInstance().logEvent("locker_main_click_enable")
                }

            R.id.gs
            ->
                run {
                    // The dialog is created once and reused for later clicks.
                    if (detailDialog == null) {
                        detailDialog = LockerDetailDialog(this)
                    }
                    detailDialog?.show()
                    Analytics.getInstance().logEvent("locker_click_more")
                }
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.e2)
        // checkNotNull throws IllegalStateException if the theme provides no action bar.
        checkNotNull(supportActionBar).setDisplayHomeAsUpEnabled(true)
        checkNotNull(supportActionBar).setElevation(0F)
        Analytics.getInstance().logEvent("locker_main_show")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the dialog from outliving its activity window.
        detailDialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        refreshAdminState()
    }

    /**
     * Left empty, so the home key does not finish this screen, unlike LockerActivity, which
     * finishes.
     */
    override fun onHomeKeyPressed() {
    }
}
