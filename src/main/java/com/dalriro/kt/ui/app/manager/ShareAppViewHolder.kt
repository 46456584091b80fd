/*
 * Binds one ShareApp into a list row: the icon is loaded by package name, the title is the app
 * name, and the subtitle joins the version name and the formatted APK size. In selection mode a
 * checkbox replaces the overflow button. Clicks on the row or on the overflow button, and long
 * clicks on the row, are passed to the ItemListener with the last bound app and the holder's
 * current adapter position.
 */
package com.dalriro.kt.ui.app.manager

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.recyclerview.widget.RecyclerView
import com.dalriro.kt.util.formatFileSize
import com.dalriro.notifyblocker.R
import image.ImageLoader
import image.ImageSource

class ShareAppViewHolder(itemView: View, listener: ItemListener<ShareApp>?) : RecyclerView.ViewHolder(itemView) {
    /**
     * Set only by bind, so bind must run before any click handler reads it.
     */
    private lateinit var mData: ShareApp

    private val iconView = itemView.findViewById<ImageView>(R.id.rv_item_left_iv)
    private val titleView = itemView.findViewById<TextView>(R.id.rv_item_title_tv)
    private val subtitleView = itemView.findViewById<TextView>(R.id.rv_item_subtitle_tv)
    private val moreView = itemView.findViewById<ImageView>(R.id.rv_item_right_more)
    private val selectionIndicator = itemView.findViewById<CheckBox>(R.id.rv_item_checkbox)
    private val barrier = itemView.findViewById<Barrier>(R.id.rv_item_right_barrier)

    init {
        // The barrier follows both right-side views, so its edge holds whichever one is shown.
        barrier.referencedIds = intArrayOf(R.id.rv_item_right_more, R.id.rv_item_checkbox)
        val click = { view: View -> notifyClick(listener, this, view) }
        itemView.setOnLongClickListener { notifyLongClick(listener, this, it) }
        itemView.setOnClickListener(click)
        moreView.setOnClickListener(click)
    }

    fun bind(data: ShareApp, selectionMode: Boolean) {
        if (selectionMode) {
            selectionIndicator.visibility = View.VISIBLE
            selectionIndicator.isChecked = data.isSelected
            moreView.visibility = View.GONE
        } else {
            selectionIndicator.visibility = View.GONE
            moreView.visibility = View.VISIBLE
        }

        ImageLoader.with(iconView)
                .load(ImageSource(data.pkgName))
                .placeholder(R.drawable.bs)
                .into(iconView)

        titleView.text = data.name

        // For example, versionName "1.2" with formatFileSize returning "3.1 MB" gives "1.2 (3.1
        // MB)".
        val subtitle = "${data.versionName} (${formatFileSize(data.apkSize)})"
        subtitleView.text = subtitle

        mData = data
    }

    companion object {
        private fun notifyClick(listener: ItemListener<ShareApp>?, holder: ShareAppViewHolder, view: View) {
            listener?.onClick(holder.mData, holder.adapterPosition)
        }

        private fun notifyLongClick(listener: ItemListener<ShareApp>?, holder: ShareAppViewHolder, v: View): Boolean {
            // Returning true consumes the long press, so the row's click listener does not also
            // fire.
            listener?.onItemLongClick(holder.mData, holder.adapterPosition)
            //intercept event
            return true
        }
    }
}
