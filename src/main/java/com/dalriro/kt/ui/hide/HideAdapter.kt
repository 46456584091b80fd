/*
 * Shows notifications, each a HideItem wrapping a BlockNotify, below a header row that can host an
 * ad card. The card is built once per adapter and loaded in init only when AdManager allows ads.
 * Each row shows the app icon loaded by package name, the title, the content and a status image
 * chosen by the item's flag.
 */
package com.dalriro.kt.ui.hide

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.block.BlockNotify
import app.ui.BaseRecyclerAdapter
import app.ui.ItemViewHolder
import com.dalriro.analytics.RemoteConfig
import image.ImageLoader
import image.ImageSource
import com.dalriro.kt.ad.AdCard
import com.dalriro.kt.ad.AdFactory
import com.dalriro.kt.ad.AdManager
import com.dalriro.notifyblocker.R

class HideAdapter(context: Context) : BaseRecyclerAdapter<HideItem<BlockNotify>>(context) {

    /**
     * Always created, even with ads disabled; it is only loaded and attached when adEnabled is
     * true.
     */
    private val ad: AdCard

    /**
     * Read once at construction, so a later change in AdManager does not affect this adapter.
     */
    private val adEnabled: Boolean

    init {
        ad = AdFactory.createAd(RemoteConfig.instance.getAdIds(1).randomOrNull() ?: "", mContext.getString(R.string.cs), true)
        adEnabled = AdManager.shouldShowAd()
        if(adEnabled) {
            ad.startLoad()
        }
    }

    override fun createHeaderView(parent: ViewGroup?): View? {
        return inflater.inflate(R.layout.bs, parent, false)
    }

    override fun createFooterView(parent: ViewGroup?): View? {
        return null
    }

    override fun createItemView(parent: ViewGroup?, viewType: Int): View {
        return inflater.inflate(R.layout.bt, parent, false)
    }

    override fun bindClickListener(holder: ItemViewHolder, position: Int) {
        // -1 为头部位置，用于展示广告
        if (position == -1) {
            if(adEnabled) {
                val ad = holder.getView(R.id.aw) as ViewGroup
                // The container is hidden before the card is attached, and nothing here makes it
                // visible again.
                ad.visibility = View.GONE
                this.ad.attach(ad)
            }
        } else {
            // Reads adapterPosition at tap time rather than the bound position, so taps stay
            // correct after rows shift.
            holder.itemView.setOnClickListener { v: View? ->
                itemClickListener?.onItemClick(holder.itemView as ViewGroup, v, holder.adapterPosition)
            }
        }
    }

    override fun bindItem(holder: ItemViewHolder, position: Int, item: HideItem<BlockNotify>?) {
        if (item != null) {
            // Throws if the item has no value; the view model sets one on every item it builds.
            val notify = item.value!!
            val icon = holder.getView(R.id.g8) as ImageView
            val title = holder.getView(R.id.g_) as TextView
            val content = holder.getView(R.id.g9) as TextView
            val status = holder.getView(R.id.ge) as ImageView

            ImageLoader.with(icon)
                .load(ImageSource(notify.pkgName.orEmpty()))
                .placeholder(R.drawable.bs)
                .into(icon)
            title.text = notify.title
            content.text = notify.content
            // The view model sets flag to true for snoozed and locally recorded entries and to
            // false for ongoing ones.
            if (item.flag) {
                status.setImageResource(R.drawable.dy)
            } else {
                status.setImageResource(R.drawable.el)
            }
        }
    }
}
