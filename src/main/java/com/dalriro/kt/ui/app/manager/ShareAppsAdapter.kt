/*
 * Backs the RecyclerView with its own copy of the app list, rebuilt by setItems, filter and
 * removeApps, each of which refreshes the whole list. Selection lives in each app's isSelected
 * flag, and turning selection mode off clears those flags.
 */
package com.dalriro.kt.ui.app.manager

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalriro.notifyblocker.R

class ShareAppsAdapter(context: Context) : RecyclerView.Adapter<ShareAppViewHolder>() {
    private val items = arrayListOf<ShareApp>()
    private val mLayoutInflater = LayoutInflater.from(context)
    private var itemListener: ItemListener<ShareApp>? = null

    fun setItemListener(itemListener: ItemListener<ShareApp>?) {
        this.itemListener = itemListener
    }

    fun filter(keyword: String?, originalList: List<ShareApp>) {
        if (keyword.isNullOrEmpty()) {
            setItems(originalList)
        } else {
            // Case-insensitive substring match on the display name only, so keyword "map" keeps
            // "Maps" and never matches on the package name.
            val sub = originalList.filter { app -> app.name.contains(keyword, ignoreCase = true) }
            setItems(sub)
        }
    }

    fun setItems(target: List<ShareApp>) {
        items.clear()
        // Copies the entries, so later changes to the caller's list do not reach the adapter until
        // setItems runs again.
        items.addAll(target)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size
    private fun item(i: Int) = items[i]

    private var selectionMode = false
    val selectedApps get() = items.filter { it.isSelected }

    var isSelectionMode: Boolean
        get() = selectionMode
        set(enable) {
        //when leave mode, deselect current selection
        if (!enable) {
            // Clears flags before the mode flips; no notify call happens here, so the caller must
            // trigger a rebind.
            selectedApps.forEach { it.isSelected = false }
        }
        selectionMode = enable
    }

    override fun onBindViewHolder(holder: ShareAppViewHolder, position: Int) {
        holder.bind(item(position), selectionMode)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareAppViewHolder {
        return ShareAppViewHolder(mLayoutInflater.inflate(R.layout.dj, parent, false), itemListener)
    }

    fun removeApps(apps: List<ShareApp>) {
        if (apps.isEmpty()) return
        // removeAll uses ShareApp.equals, so apps are matched by package name.
        items.removeAll(apps)
        notifyDataSetChanged()
    }
}
