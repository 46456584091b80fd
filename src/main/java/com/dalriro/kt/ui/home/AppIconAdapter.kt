/*
 * Shows a row of package names as clickable icon cells. submitList replaces the whole list,
 * onBindViewHolder loads each package's icon through AppIconViewHolder, and a tap opens
 * AppNotifyActivity for that package and logs an analytics event.
 */
package com.dalriro.kt.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import analytics.Analytics
import com.dalriro.kt.ui.app.notify.AppNotifyActivity
import com.dalriro.notifyblocker.R

class AppIconAdapter : RecyclerView.Adapter<AppIconViewHolder>() {

    private val packages = ArrayList<String>()
    override fun getItemCount(): Int {
        return packages.size
    }

    private fun onCardClick(holder: AppIconViewHolder, v: View) {
        val context = v.context
        // The position is read when the tap happens, not when the holder is created, because
        // RecyclerView reuses one holder for many rows.
        AppNotifyActivity.start(context, packages[holder.adapterPosition])
        Analytics.getInstance().logEvent("home_click_card_notify_app")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppIconViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.d9, parent, false)
        return AppIconViewHolder(view).apply {
            // The listener is attached once per holder here rather than on every bind.
            itemView.setOnClickListener { onCardClick(this, it) }
        }
    }

    override fun onBindViewHolder(holder: AppIconViewHolder, position: Int) {
        holder.loadIcon(packages[position])
    }

    /**
     * The caller's elements are copied into the adapter's own list, and every row is redrawn
     * because no diff is computed.
     */
    fun submitList(list: List<String>) {
        packages.clear()
        packages.addAll(list)
        notifyDataSetChanged()
    }
}
