/*
 * Builds two two-button AlertDialogs and reports which button was pressed to an optional
 * IDialogClickListener. Each button's OnClickListener calls a public onXClickN method, which calls
 * a private handler. The handler calls onClickItem with a null first argument, then the selected
 * app or null, then code 1 for the positive button or 2 for the negative one. With a null
 * listener, a press does nothing beyond the dialog's own closing. The dialogs are returned created
 * but not shown, so callers still call show().
 */
package com.dalriro.utils

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import androidx.appcompat.app.AlertDialog
import app.block.SelectableAppInfo
import com.dalriro.notifyblocker.R

object DialogUtils {
    
    /**
     * The icon is a bitmap looked up by package name, and the message and button texts are fixed
     * string resources. Both buttons pass appListInfo, with the positive one reporting code 1 and
     * the negative one code 2.
     */
    fun createAppDialog(context: Context, appListInfo: SelectableAppInfo, listener: IDialogClickListener?) : AlertDialog {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(appListInfo.label)
        builder.setIcon(BitmapDrawable(PackageUtils.getAppIconBitmap(appListInfo.pkgName)))
        builder.setMessage(R.string.ag)
        builder.setPositiveButton(
            R.string.ah,
            object : DialogInterface.OnClickListener {
                override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                    onAppItemClick1(listener, appListInfo, dialogInterface, i)
                }
            })
        builder.setNegativeButton(
            R.string.af,
            object : DialogInterface.OnClickListener {
                override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                    onAppItemClick2(listener, appListInfo, dialogInterface, i)
                }
            })
        return builder.create()
    }

    /**
     * Uses the same button codes as createAppDialog but has no app, so the listener receives null
     * in its place.
     */
    fun createShareDialog(context: Context, listener: IDialogClickListener?) : AlertDialog {
        val title = context.getString(R.string.h1)
        
        val message = context.getString(R.string.gy)
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setIcon(R.mipmap.ic_launcher)
        
        builder.setPositiveButton(
            R.string.h0,
            object : DialogInterface.OnClickListener {
                override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                    onShareClick1(listener, dialogInterface, i)
                }
            })
        builder.setNegativeButton(
            R.string.gz,
            object : DialogInterface.OnClickListener {
                override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                    onShareClick2(listener, dialogInterface, i)
                }
            })
        return builder.create()
    }
    
    /**
     * The dialog interface and button index are taken but not forwarded; only the fixed code and
     * the app reach the listener.
     */
    private fun handleAppItemType2(listener: IDialogClickListener?,appListInfo: SelectableAppInfo,dialogInterface: DialogInterface?, i: Int) {
        listener?.onClickItem(null, appListInfo, 2)
    }

    private fun handleAppItemType1(listener: IDialogClickListener?, appListInfo: SelectableAppInfo, dialogInterface: DialogInterface?, i: Int) {
        listener?.onClickItem(null, appListInfo, 1)
    }

    /**
     * The share handlers differ from the app handlers only in passing null for the app.
     */
    private fun handleShareType1(listener: IDialogClickListener?, dialogInterface: DialogInterface?, i: Int) {
        listener?.onClickItem(null, null, 1)
    }

    private fun handleShareType2(listener: IDialogClickListener?, dialogInterface: DialogInterface?, i: Int) {
        listener?.onClickItem(null, null, 2)
    }

    fun onAppItemClick2(listener: IDialogClickListener?,appListInfo: SelectableAppInfo,dialogInterface: DialogInterface?,i: Int) {
        handleAppItemType2(listener, appListInfo, dialogInterface, i)
    }

    fun onShareClick2( listener: IDialogClickListener?, dialogInterface: DialogInterface?, i: Int) {
        handleShareType2(listener, dialogInterface, i)
    }

    fun onShareClick1(listener: IDialogClickListener?, dialogInterface: DialogInterface?, i: Int) {
        handleShareType1(listener, dialogInterface, i)
    }
   
    fun onAppItemClick1(listener: IDialogClickListener?, appListInfo: SelectableAppInfo, dialogInterface: DialogInterface?, i: Int) {
        handleAppItemType1(listener, appListInfo, dialogInterface, i)
    }

    // The name some callers use for dismissDialog.
    fun dismiss(dialog: Dialog?) = dismissDialog(dialog)

    /**
     * cancel() closes the dialog and also fires its cancel listener, unlike dismiss(); a null
     * dialog is ignored.
     */
    fun dismissDialog(dialog: Dialog?) {
        if (dialog != null) {
            dialog.cancel()
        }
    }
}
