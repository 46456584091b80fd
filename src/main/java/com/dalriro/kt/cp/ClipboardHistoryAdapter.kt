/*
 * Shows clipboard history entries in a RecyclerView. setItems replaces the whole backing list and
 * redraws it, onCreateViewHolder inflates one row layout per holder, and onBindViewHolder hands
 * the entry at each position to a ClipboardViewHolder.
 */
package com.dalriro.kt.cp

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalriro.notifyblocker.R
import model.ClipboardHistory

class ClipboardHistoryAdapter(context: Context) : RecyclerView.Adapter<ClipboardViewHolder>() {
    private val items: MutableList<ClipboardHistory> = mutableListOf<ClipboardHistory>()
    private val mLayoutInflater: LayoutInflater

    /**
     * Copies the given entries into the adapter's own list, so later changes to the caller's list
     * don't appear until the next call; every row is then redrawn.
     */
    fun setItems(list: List<ClipboardHistory>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Throws IndexOutOfBoundsException for any position outside 0 until getItemCount().
     */
    fun getItem(position: Int): ClipboardHistory {
        return items.get(position)
    }

    override fun onBindViewHolder(holder: ClipboardViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClipboardViewHolder {
        val view = mLayoutInflater.inflate(R.layout.clipboard_history_rv_item, parent, false)
        return ClipboardViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    init {
        this.mLayoutInflater = LayoutInflater.from(context)
    }
}
