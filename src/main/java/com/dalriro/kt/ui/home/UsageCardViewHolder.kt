/*
 * Shows a UsageCard's count and time texts in two text views; the card's data must be a UsageCard
 * or bind throws.
 */
package com.dalriro.kt.ui.home

import android.view.View
import android.widget.TextView
import app.ui.BaseRecyclerAdapter
import com.dalriro.notifyblocker.R

class UsageCardViewHolder(itemView: View, listener: BaseRecyclerAdapter.OnItemClickListener?) :
    BaseCardViewHolder(itemView, listener) {

    private val countView: TextView = itemView.findViewById(R.id.by)
    private val statusView: TextView = itemView.findViewById(R.id.bx)

    override fun bind(card: FunctionCard<*>?) {
        // A null card leaves the previous texts in place.
        card?.run {
            val usageCard = data as UsageCard
            countView.text = (usageCard.countText)
            statusView.text = (usageCard.timeText)
        }
    }
}
