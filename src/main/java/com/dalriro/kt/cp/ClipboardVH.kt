/*
 * Shows one clipboard entry's text in a list row; tapping the row's button passes that entry's
 * text to ClipboardHelper.copy, shows a toast and logs a "clipboard_copy" event.
 */
package com.dalriro.kt.cp

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalriro.notifyblocker.R
import com.dalriro.utils.ToastUtil
import lib.core.clipboard.data.model.ClipboardItem
import lib.core.stats.event.Analytics

class ClipboardVH(private val view: View) : RecyclerView.ViewHolder(view) {
    /**
     * bind sets this field and the click listener reads it, so bind must run before the button can
     * be tapped.
     */
    private lateinit var mData: ClipboardItem
    private val titleView : TextView
    private val moreButton : TextView

    init {
        titleView = view.findViewById(R.id.id_)
        moreButton = view.findViewById(R.id.id)
        moreButton.setOnClickListener {
            ClipboardHelper.copy(mData.getText())
            ToastUtil.makeToast(it.context.getString(R.string.bt)).show()
            Analytics.getInstance().logEvent("clipboard_copy")
        }
    }

    fun bind(data : ClipboardItem) {
        titleView.setText(data.getText())
        this.mData = data
    }
}
