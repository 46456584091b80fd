/*
 * Shows a confirmation dialog for the package named in the launching intent. Confirming saves an
 * AppDetail record for it on a background executor, shows a toast and closes the activity;
 * declining just closes it. isValidIntent stores the package name and must accept the intent
 * before onCreate builds the dialog. The companion holds one pending DismissCallback, shared by
 * all instances, which the dialog's dismiss listener runs on the main thread and then clears.
 */
package com.dalriro.kt.install

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import callback.dialog.dismiss.DismissCallback
import com.dalriro.notifyblocker.R
import com.dalriro.provider.AppDatabase
import com.dalriro.ui.base.BaseSimpleActivity
import com.dalriro.loader.AppBlockUtils
import com.dalriro.utils.PackageUtils as AppUtils
import com.dalriro.utils.AppExecutors as BackgroundExecutor
import com.dalriro.utils.ToastUtils
import model.AppDetail

class InstallNoticeActivity : BaseSimpleActivity() {
    
    private var pkgName: String = ""
    private var dialog : AlertDialog? = null

    private fun dismissDialog() {
        // The field is nulled only after a dismiss, so later calls and onDestroy skip a dialog
        // that is already gone.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
            dialog = null
        }
    }

    /**
     * Always returns true; any earlier dialog is dismissed first, so the field tracks at most one
     * dialog.
     */
    private fun showInstallDialog():Boolean? {
        dismissDialog()
        val builder = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.b8, null)

        val appName: String = AppUtils.getAppLabel(pkgName)

        builder.setView(view)
        builder.setIcon(AppUtils.getAppIconDrawable(pkgName))
        builder.setTitle(appName)

        builder.setPositiveButton(getString(R.string.af)) { dialog, which ->
                val entry = AppDetail()
                entry.pkg = pkgName
                entry.isChecked = true
                // Whitelisted apps are flagged as system apps alongside real system apps.
                entry.isSysApp = AppUtils.isSystemApp(pkgName) || AppBlockUtils.getWhiteApps().contains(pkgName)
                // 保存该app
                saveRecord(entry)
                ToastUtils.makeCustomToast(String.format(getString(R.string.de), appName))
                    .show()
                dismissDialog()
                finish()
            }
            .setNegativeButton(getString(R.string.db)) { dialog, which ->
                dismissDialog()
                finish()
            }
            .setOnDismissListener {
                // This runs however the dialog closes, including dismissDialog from onDestroy, so
                // the pending callback fires on either button.
                invokePendingCallback()
            }
            .setCancelable(false)

        dialog = builder.create()
        dialog?.show()

        return true
    }

    override fun isValidIntent(intent: Intent): Boolean {
        // A missing extra_from defaults to 0 and is rejected; an intent passes only with value 1
        // and a non-empty pkg_name, which is stored for showInstallDialog.
        val isFromInstall = intent.getIntExtra("extra_from", 0) == 1
        pkgName = intent.getStringExtra("pkg_name").orEmpty()
        return isFromInstall && !TextUtils.isEmpty(pkgName);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base finishes the activity when isValidIntent rejects the intent.
        if (!isFinishing) showInstallDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissDialog()
    }

    override fun onHomeKeyPressed() {
        finish()
    }
    
    private fun saveRecord(entry: AppDetail) {
        // The insert runs off the main thread, so it can still be running after the activity
        // finishes.
        BackgroundExecutor.execute(Runnable {
            AppDatabase.getInstance().insert(entry)
        })
    }

    companion object {
        /**
         * Cleared after each invocation, so a stored callback runs at most once.
         */
        private var pendingCallback: DismissCallback? = null

        /**
         * 判断当前线程是否为主线程
         */
        fun isMainThread(): Boolean {
            return Looper.myLooper() == Looper.getMainLooper()
        }
        
        /**
         * 执行等待的回调
         */
        fun invokePendingCallback() {
            if (isMainThread()) {
                pendingCallback?.onDismiss()
                pendingCallback = null
            } else {
                // Off the main thread the call is posted to the main looper, so onDismiss and the
                // clearing both happen on the main thread.
                Handler(Looper.getMainLooper()).post {
                    pendingCallback?.onDismiss()
                    pendingCallback = null
                }
            }
        }
    }
}
