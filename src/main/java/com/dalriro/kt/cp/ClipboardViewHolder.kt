/*
 * One row of the clipboard history list. bind shows an entry's text and keeps the entry. The row's
 * more button copies that text back onto the system clipboard through the shared
 * ClipboardHistoryManager, shows a confirmation toast and logs an analytics event.
 */
package com.dalriro.kt.cp

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import analytics.Analytics
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.notifyblocker.R
import com.dalriro.utils.ToastUtils
import model.ClipboardHistory

class ClipboardViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
    private val titleView: TextView = view.findViewById(R.id.rv_item_title_tv)
    private val moreButton: TextView = view.findViewById(R.id.rv_item_right_more)
    /**
     * Must be set by bind before the button is clicked, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mData: ClipboardHistory

    fun bind(data: ClipboardHistory) {
        this.titleView.setText(data.text)
        this.mData = data
    }

    init {
        // mData is read at click time, so after a rebind the click copies the newest entry, not
        // the first one bound.
        this.moreButton.setOnClickListener { v ->
            val manager = ClipboardHistoryManager.getInstance(
                MainApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            )
            manager.setPrimaryClipText(mData.text)
            ToastUtils.makeCustomToast(v.context.getString(R.string.clipboard_copied)).show()
            Analytics.getInstance().logEvent("clipboard_copy")
        }
    }
}
