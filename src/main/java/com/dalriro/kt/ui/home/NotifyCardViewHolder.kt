/*
 * Binds the notification card: it shows a count, an enabled or disabled status and, when enabled,
 * a horizontal strip of app icons fed by AppIconAdapter. The inner list is set up once in init and
 * refilled on every bind. The card's own button opens the app list screen, separately from the
 * whole-card click handled by the base class.
 */
package com.dalriro.kt.ui.home

import analytics.Analytics
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseRecyclerAdapter
import com.dalriro.notifyblocker.R
import com.dalriro.ui.app.AppListActivity

class NotifyCardViewHolder(itemView: View, listener: BaseRecyclerAdapter.OnItemClickListener?) :
    BaseCardViewHolder(itemView, listener) {

    private val countView: TextView = itemView.findViewById(R.id.hp)
    private val statusView: TextView = itemView.findViewById(R.id.ha)
    private val iconView: ImageView = itemView.findViewById(R.id.h_)
    private val appsList: RecyclerView = itemView.findViewById(R.id.hq)
    private val expandIcon: ImageView = itemView.findViewById(R.id.hk)
    private val cardButton: ImageView = itemView.findViewById(R.id.h7)

    private val appsAdapter = AppIconAdapter()

    init {
        appsList.adapter = appsAdapter
        appsList.layoutManager = LinearLayoutManager(
            itemView.context,
            LinearLayoutManager.HORIZONTAL,
            false,
        )
        // A click on this button is handled here and does not also trigger the item view's
        // listener.
        cardButton.setOnClickListener { openNotifyApps(it) }
    }

    private fun openNotifyApps(view: View) {
        AppListActivity.start(view.context, 6)
        Analytics.getInstance().logEvent("home_click_card_notify_apps")
    }

    override fun bind(card: FunctionCard<*>?) {
        // A null card leaves the views as they were from the previous bind.
        card?.run {
            val data = data as HomeCardState
            countView.text = data.appCount.toString()
            // When disabled, the app list is only hidden and not cleared, so the adapter keeps the
            // last submitted packages.
            if (!data.enabled) {
                appsList.visibility = View.GONE
                statusView.text = statusView.context.getString(R.string.dj)
                expandIcon.visibility = View.GONE
                statusView.setTextColor(statusView.context.resources.getColor(R.color.f1))
                iconView.setImageResource(R.drawable.em)
                iconView.visibility = View.VISIBLE
            } else {
                // An empty package list hides both the strip and the expand icon, so no empty
                // strip is shown.
                if (data.packages.isEmpty()) {
                    appsList.visibility = View.GONE
                    expandIcon.visibility = View.GONE
                } else {
                    appsList.visibility = View.VISIBLE
                    expandIcon.visibility = View.VISIBLE
                }
                iconView.visibility = View.GONE
                statusView.text = statusView.context.getString(R.string.dk)
                statusView.setTextColor(statusView.context.resources.getColor(R.color.da))
                appsAdapter.submitList(data.packages)
            }
        }
    }
}
