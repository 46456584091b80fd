/*
 * Shared home card holder: clicks on the whole item go to the adapter listener, and subclasses
 * fill their views in bind.
 */
package com.dalriro.kt.ui.home

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseRecyclerAdapter

abstract class BaseCardViewHolder(
    itemView: View,
    private val itemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
) : RecyclerView.ViewHolder(itemView) {

    init {
        itemView.setOnClickListener {
            dispatchItemClick(itemClickListener, itemView, it)
        }
    }

    private fun dispatchItemClick(
        listener: BaseRecyclerAdapter.OnItemClickListener?,
        itemView: View,
        view: View,
    ) {
        // The item view must be a ViewGroup, or this cast throws when the item is clicked.
        listener?.onItemClick(itemView as ViewGroup, itemView, bindingAdapterPosition)
    }

    abstract fun bind(card: FunctionCard<*>?)
}
