/*
 * Callback for a click on a dialog item, given the dialog view, item and position.
 */
package com.dalriro.utils

import android.view.View

interface IDialogClickListener {
    fun onClickItem(dialog: View?, item: Any?, pos: Int)
}
