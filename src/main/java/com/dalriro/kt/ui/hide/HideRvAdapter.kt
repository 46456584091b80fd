/*
 * Shows HideItem<BlockNotify> rows with an app icon looked up by package name, a title, a subtitle
 * and an image chosen by the enabled flag, with no header view. An ad view is built with the
 * adapter, loaded in init only when AdConfig allows ads, and placed in the ad slot's container
 * when onBindHolder gets position -1. For other positions onBindHolder sets a click listener that
 * passes the row to the base adapter's clickListener.
 */
package com.dalriro.kt.ui.hide

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dalriro.base.glide.AppIconModel
import com.dalriro.base.glide.GlideLoader
import com.dalriro.kt.ad.AdConfig
import com.dalriro.kt.ad.AdFactory
import com.dalriro.kt.ad.AdView
import com.dalriro.notifyblocker.R
import com.dalriro.ui.model.BlockNotify
import com.dalriro.ui.base.BaseRecyclerAdapter
import com.dalriro.ui.base.BaseViewHolder

class HideRvAdapter(context: Context?) :
    BaseRecyclerAdapter<HideItem<BlockNotify>>(context) {
    override fun createHeaderView(parent: ViewGroup?): View? {
        return null
    }

    override fun createItemView(parent: ViewGroup?): View {
        return inflater.inflate(R.layout.bn, parent, false)
    }

    override fun onBindItem(holder: BaseViewHolder?, position: Int, item: HideItem<BlockNotify>?) {
        holder ?: return
        item ?: return
        val blockNotify = item.item
        val iconIv: ImageView = holder.getView(R.id.f1)
        val titleTv: TextView = holder.getView(R.id.f3)
        val subTitleTv: TextView = holder.getView(R.id.f2)
        val stateIv: ImageView = holder.getView(R.id.f8)
        GlideLoader.with(iconIv).load(AppIconModel(blockNotify.packageName)).placeholder(R.drawable.fx).into(iconIv)
        titleTv.text = blockNotify.title
        subTitleTv.text = blockNotify.subTitle
        // Both branches set an image, so a recycled view never keeps the previous row's state
        // icon.
        if (item.enabled) {
            stateIv.setImageResource(R.drawable.g8)
        } else {
            stateIv.setImageResource(R.drawable.gi)
        }
    }

    private val adLoader: AdView = AdFactory.create(
        mContext.getString(R.string.d3),
        mContext.getString(R.string.co),
        true
    )

    private val showAd = AdConfig.isShowAd()

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so adLoader and
     * showAd are already set here.
     */
    init {
        if (showAd) {
            adLoader.load()
        }
    }

    override fun createAdView(parent: ViewGroup?, adViewType: Int): View? {
        return inflater.inflate(R.layout.bo, parent, false)
    }

    override fun onBindHolder(holder: BaseViewHolder?, position: Int) {
        // position -1 marks the ad slot
        if (position == -1) {
            if (showAd) {
                val frameLayout = holder?.getView<View>(R.id.a1) as ViewGroup
                // The container is hidden before show, and nothing in this adapter makes it
                // visible again.
                frameLayout.visibility = View.GONE
                adLoader.show(frameLayout)
            }
            return
        }
        // Set again on each bind, replacing the old listener; adapterPosition is read at click
        // time, so it gives the row's current place.
        holder?.itemView?.setOnClickListener { view ->
            val clickListener = clickListener
            clickListener?.onItemClick(holder.itemView as ViewGroup, view, holder.adapterPosition)
        }
    }
}
