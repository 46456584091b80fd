/*
 * Shows each product row as a list item with its price and a buy label, and reports row taps to
 * the shared item click listener. Rows arrive wrapped in ValueHolder, and owned rows get a
 * disabled buy view with a different label.
 */
package com.dalriro.kt.ui.bill

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.BaseRecyclerAdapter
import app.ui.ItemViewHolder
import app.ui.ValueHolder
import com.dalriro.notifyblocker.R

class VipGoodsAdapter(context: Context) : BaseRecyclerAdapter<ValueHolder<SkuRowData>>(context) {
    /**
     * No header or footer is shown, so only item views are created.
     */
    override fun createHeaderView(parent: ViewGroup?): View? {
        return null
    }

    override fun createFooterView(parent: ViewGroup?): View? {
        return null
    }

    override fun createItemView(parent: ViewGroup?, viewType: Int): View {
        return mLayoutInflater.inflate(R.layout.dn, parent, false)
    }

    override fun bindClickListener(holder: ItemViewHolder, position: Int) {
        holder.itemView.setOnClickListener {
            onItemClick(holder)
        }
    }

    override fun bindItem(holder: ItemViewHolder, position: Int, valueHolder: ValueHolder<SkuRowData>?) {
        // A null holder skips binding and leaves what the recycled view last showed.
        if (valueHolder == null) return
        val item = valueHolder.value!!
        val buyView = holder.getView(R.id.bs) as TextView
        val priceView = holder.getView(R.id.rg) as TextView

        buyView.apply {
            // The buy view is disabled for owned products, and the text set below switches to the
            // owned label.
            isEnabled = !item.buyed
        }

        priceView.apply {
            text = item.price
        }
        buyView.apply {
            if (!item.buyed) {
                text = holder.itemView.context.getString(R.string.lx)
            } else {
                text = holder.itemView.context.getString(R.string.ly)
            }
        }
    }

    private fun onItemClick(viewHolder: ItemViewHolder) {
        // The parent is passed as null, and the position is read at click time, so it reflects the
        // row's current place and is -1 (NO_POSITION) if the row was just removed.
        itemClickListener?.onItemClick(null, viewHolder.itemView, viewHolder.adapterPosition)
    }
}
