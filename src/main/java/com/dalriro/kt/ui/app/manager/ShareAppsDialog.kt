/*
 * Builds a bottom sheet for one app that shows its icon, name and formatted APK size above four
 * option rows. show wires each row to dismiss the sheet and then pass its code, 1 to 4, to the
 * caller's onClick. Row 3 appears only when the app can be opened, and row 4's label changes for
 * system apps.
 */
package com.dalriro.kt.ui.app.manager

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import app.ui.binding.DialogShareAppsBinding
import image.ImageLoader
import image.ImageSource
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dalriro.kt.util.formatFileSize
import com.dalriro.kt.util.viewbinding.bindDialogViewBinding
import com.dalriro.notifyblocker.R

class ShareAppsDialog(context: Context, themeResId: Int = R.style.p1) :
    BottomSheetDialog(context, themeResId) {

    val mBinding: DialogShareAppsBinding by bindDialogViewBinding(
        DialogShareAppsBinding::inflate
    )

    companion object {


        // Each handler dismisses the sheet before calling onClick, so the callback runs after the
        // dialog has begun closing; codes follow option order.
        private fun onFirstOptionClick(dialog: ShareAppsDialog, onClick: (Int) -> Unit, v: View) {
            dialog.dismiss()
            onClick(1)
        }

        private fun onSecondOptionClick(dialog: ShareAppsDialog, onClick: (Int) -> Unit, v: View) {
            dialog.dismiss()
            onClick(2)
        }

        private fun onThirdOptionClick(dialog: ShareAppsDialog, onClick: (Int) -> Unit, v: View) {
            dialog.dismiss()
            onClick(3)
        }

        private fun onFourthOptionClick(dialog: ShareAppsDialog, onClick: (Int) -> Unit, v: View) {
            dialog.dismiss()
            onClick(4)
        }

        @SuppressLint("SetTextI18n")
        fun show(context: Context, data: ShareApp, onClick: (Int) -> Unit): ShareAppsDialog {
            val dialog = ShareAppsDialog(context)
            dialog.setContentView(dialog.mBinding.root)
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
            // Loads the icon by package name and shows a placeholder drawable until it is ready.
            ImageLoader.with(dialog.mBinding.icon)
                .load(ImageSource(data.pkgName))
                .placeholder(R.drawable.bs)
                .into(dialog.mBinding.icon)
            dialog.mBinding.name.text = data.name
            dialog.mBinding.size.text = formatFileSize(data.apkSize)
            dialog.mBinding.option1.setOnClickListener {
                onFirstOptionClick(dialog, onClick, it)
            }
            dialog.mBinding.option2.setOnClickListener {
                onSecondOptionClick(dialog, onClick, it)
            }
            // A GONE view receives no clicks, so code 3 is reached only for apps that can be
            // opened.
            if (data.canOpen) {
                dialog.mBinding.option3.visibility = View.VISIBLE
            } else {
                dialog.mBinding.option3.visibility = View.GONE
            }
            dialog.mBinding.option3.setOnClickListener {
                onThirdOptionClick(dialog, onClick, it)
            }
            // For system apps, option 4's text gets a second string appended in parentheses.
            if (data.system) {
                dialog.mBinding.option4.text =
                    context.getString(R.string.ce) + "(" + context.getString(R.string.cf) + ")"
            } else {
                context.getString(R.string.ce)
            }

            dialog.mBinding.option4.setOnClickListener {
                onFourthOptionClick(dialog, onClick, it)
            }

            // Returned without being shown; the caller must call show().
            return dialog
        }
    }
}
