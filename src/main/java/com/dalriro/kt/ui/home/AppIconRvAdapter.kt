package com.dalriro.kt.ui.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import analytics.Analytics
import com.dalriro.kt.ui.app.notify.AppNotifyActivity
import com.dalriro.notifyblocker.R

class AppIconRvAdapter : RecyclerView.Adapter<AppIconViewHolder>() {

    private val items: MutableList<String> = ArrayList()

    /**
     * Replaces the whole list and redraws everything, with no per-item change animations.
     */
    fun replaceItems(list: List<String>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppIconViewHolder {
        val holder = AppIconViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.ci, parent, false)
        )
        // The listener is set once per holder and reads adapterPosition when clicked, so it
        // follows the row after rebinding or reordering; a row without a position does nothing.
        holder.itemView.setOnClickListener {
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            AppNotifyActivity.start(
                it.context,
                items[holder.adapterPosition]
            )
            Analytics.getInstance().logEvent("home_click_card_notify_app")
        }
        return holder
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: AppIconViewHolder, position: Int) {
        holder.loadIcon(items[position])
    }
}
