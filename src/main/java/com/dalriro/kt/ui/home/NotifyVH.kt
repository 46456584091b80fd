/*
 * Fills a home-screen card from a NotifyCard: the notification count, a description line and a
 * horizontal strip of app icons fed through AppIconRvAdapter. A disabled card hides the strip and
 * arrow and shows a different message, color and icon. An enabled card shows the strip and arrow
 * only if it has apps. The more button opens AppListActivity with 6 and logs an event, whichever
 * card is bound.
 */
package com.dalriro.kt.ui.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalriro.notifyblocker.R
import com.dalriro.ui.app.AppListActivity
import com.dalriro.ui.base.BaseListAdapter
import lib.core.stats.event.Analytics

class NotifyVH(itemView: View, listener: BaseListAdapter.OnItemClickListener?) : VH(itemView, listener) {

    private val countView = itemView.findViewById<TextView>(R.id.hj)
    private val descView = itemView.findViewById<TextView>(R.id.h2)
    private val descIcon = itemView.findViewById<ImageView>(R.id.h1)
    private val recyclerView = itemView.findViewById<RecyclerView>(R.id.hk)
    private val arrowView = itemView.findViewById<ImageView>(R.id.he)
    private val moreButton = itemView.findViewById<ImageView>(R.id.gy)

    private val iconAdapter = AppIconRvAdapter()

    init {
        recyclerView.adapter = iconAdapter
        recyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        moreButton.setOnClickListener {
            AppListActivity.launch(it.context, 6)
            Analytics.getInstance().logEvent("home_click_card_notify_apps")
        }
    }

    override fun bind(c: CardWrapper<*>?) {
        c?.let {
            // A null wrapper leaves every view untouched. A non-null one must hold a NotifyCard,
            // or this cast throws ClassCastException.
            val data = c.getData() as NotifyCard
            countView.text = data.getCount().toString()
            // Both branches set the strip, arrow and icon visibility, since a recycled holder may
            // still show a previously bound card's state.
            if (!data.isEnabled()) {
                recyclerView.visibility = View.GONE
                val context = descView.context
                descView.text = context.getString(R.string.db)
                arrowView.visibility = View.GONE
                descView.setTextColor(context.resources.getColor(R.color.ev))
                descIcon.setImageResource(R.drawable.gn)
                descIcon.visibility = View.VISIBLE
            } else {
                if (data.getApps().isEmpty()) {
                    recyclerView.visibility = View.GONE
                    arrowView.visibility = View.GONE
                } else {
                    recyclerView.visibility = View.VISIBLE
                    arrowView.visibility = View.VISIBLE
                }

                // descIcon is hidden in this branch and shown again in the disabled one.
                descIcon.visibility = View.GONE
                val context = descView.context
                descView.text = context.getString(R.string.dc)
                descView.setTextColor(context.resources.getColor(R.color.d5))
                // Apps are passed even when the list is empty. Disabled cards leave the adapter's
                // earlier items behind the hidden strip.
                iconAdapter.setItems(data.getApps())
            }
        }
    }

}
