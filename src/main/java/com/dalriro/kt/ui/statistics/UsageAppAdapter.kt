/*
 * Keeps a copy of the entries and their total. setData replaces both and redraws every row, and
 * each bound row receives countSum together with its entry, so it can show its share of the total.
 */
package com.dalriro.kt.ui.statistics

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalriro.notifyblocker.R

/**
 * Per-app notification counts, each row with its share of countSum.
 */
class UsageAppAdapter(context: Context) : RecyclerView.Adapter<ViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    private val entries = ArrayList<StatisticsModel.StatisticsEntry>()
    /**
     * Stays 0 until the first setData.
     */
    private var countSum = 0

    fun setData(countSum: Int, list: List<StatisticsModel.StatisticsEntry>) {
        this.countSum = countSum
        // The rows read from this copy, so later changes to the caller's list reach them only
        // through the next setData.
        entries.clear()
        entries.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.usage_app_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(countSum, entries[position])
    }

    override fun getItemCount(): Int = entries.size
}
