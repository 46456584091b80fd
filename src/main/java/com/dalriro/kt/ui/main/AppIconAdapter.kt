/*
 * Shows app icons in a RecyclerView. setApps swaps in a whole new list and redraws every row, and
 * onBindViewHolder hands each AppDetail to an AppIconViewHolder. A tap on any icon opens
 * AppListActivity with the same argument, whichever item was tapped.
 */
package com.dalriro.kt.ui.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalriro.notifyblocker.R
import com.dalriro.ui.app.AppListActivity
import model.AppDetail

internal class AppIconAdapter : RecyclerView.Adapter<AppIconViewHolder>() {

    private val apps: MutableList<AppDetail> = ArrayList()

    /**
     * Clears the list and then copies the items in, so the adapter keeps its own list that later
     * edits to the caller's list do not touch.
     */
    fun setApps(list: List<AppDetail>) {
        this.apps.clear()
        this.apps.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppIconViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.d9, parent, false)
        val holder = AppIconViewHolder(inflate)
        holder.itemView.setOnClickListener {
            openAppList(parent, it)
        }
        return holder
    }

    override fun onBindViewHolder(holder: AppIconViewHolder, position: Int) {
        holder.bind(apps[position])
    }

    override fun getItemCount(): Int = apps.size

    private fun openAppList(
        parent: ViewGroup,
        view: View,
    ) {
        AppListActivity.start(parent.context, 8)
    }
}
