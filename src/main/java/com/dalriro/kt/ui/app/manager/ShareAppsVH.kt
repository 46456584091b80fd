/*
 * Binds one ShareAppItem into a list row showing its icon, app name, version and formatted size.
 * Taps and long presses are forwarded to the ItemListener together with j(). When showCb is true,
 * the row shows a checkbox holding the item's checked state in place of the more button.
 */
package com.dalriro.kt.ui.app.manager

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Barrier
import androidx.recyclerview.widget.RecyclerView

import com.dalriro.base.glide.AppIconModel
import com.dalriro.base.glide.ImageLoader
import com.dalriro.kt.util.SizeFormatter
import com.dalriro.notifyblocker.R

class ShareAppsVH(itemView: View, listener: ItemListener<ShareAppItem>?) :
    RecyclerView.ViewHolder(itemView) {
    private lateinit var mData: ShareAppItem

    private val iconView = itemView.findViewById<ImageView>(R.id.ib)
    private val titleView = itemView.findViewById<TextView>(R.id.id_)
    private val subtitleView = itemView.findViewById<TextView>(R.id.ie)
    private val moreButton = itemView.findViewById<ImageView>(R.id.id)
    private val checkBox = itemView.findViewById<CheckBox>(R.id.ia)
    private val barrier = itemView.findViewById<Barrier>(R.id.ic)

    init {
        // The barrier references both the more button and the checkbox, so constraints against it
        // hold whichever one is visible.
        barrier.referencedIds = intArrayOf(R.id.id, R.id.ia)

        // Row taps and more-button taps share this listener, so both report onClick for the item
        // set by the latest bind.
        val o = View.OnClickListener {
            listener?.onClick(mData, j())
        }

        itemView.setOnLongClickListener {
            listener?.onLongClick(mData, j())
            // Returning true consumes the long press, so no click is delivered after it.
            true
        }
        itemView.setOnClickListener(o)
        moreButton.setOnClickListener(o)
    }

    fun bind(data: ShareAppItem, showCb: Boolean ) {
        if (showCb) {
            checkBox.visibility = View.VISIBLE
            checkBox.isChecked = data.isChecked()
            moreButton.visibility = View.GONE
        } else {
            checkBox.visibility = View.GONE
            moreButton.visibility = View.VISIBLE
        }
        ImageLoader.with(iconView)
            .load(AppIconModel(data.getPackageName()))
            .a0(R.drawable.fq)
            .into(iconView)

        titleView.text = data.getAppName()
        // For example, versionName "2.1" gives "2.1 (" followed by SizeFormatter's text for the
        // size, then ")".
        subtitleView.text = data.getVersionName() + " (" + SizeFormatter.format(data.getSize()) + ")"
        this.mData = data
    }

}
