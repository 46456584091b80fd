/*
 * Adapter for a checkable list of apps. setApps replaces the adapter's list, and each row is bound
 * through SelectAppViewHolder. A row click flips that item's selection in place, tells the
 * optional listener, and then redraws only that row. Items are held by reference, so a toggle also
 * changes the object the caller passed in.
 */
package com.dalriro.kt.ui.app.select

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalriro.kt.ui.app.manager.ItemListener
import app.ui.binding.CheckItemBinding
import app.block.SelectableAppInfo

class SelectAppsAdapter(private val context: Context, private val listener: ItemListener<SelectableAppInfo>?) :
    RecyclerView.Adapter<SelectAppViewHolder>() {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    private val apps: MutableList<SelectableAppInfo> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectAppViewHolder {
        val binding = CheckItemBinding.inflate(layoutInflater, parent, false)
        val holder = SelectAppViewHolder(binding)
        holder.itemView.setOnClickListener { view: View ->
            val pos = holder.bindingAdapterPosition
            // A click after setApps and before the next layout gives NO_POSITION and is ignored.
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            val info = apps[pos]
            // The toggle happens before the listener call, so the listener sees the item's new
            // selection together with its position.
            info.isSelected = !info.isSelected
            listener?.onClick(info, pos)
            notifyItemChanged(pos)
        }
        return holder
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setApps(list: List<SelectableAppInfo>) {
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // do not reach the adapter until setApps runs again. A full refresh follows because any
        // row may have changed.
        this.apps.clear()
        this.apps.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: SelectAppViewHolder, position: Int) {
        val appInfo = apps[position]
        holder.bind(appInfo)
    }

    override fun getItemCount(): Int {
        return apps.size
    }
}
