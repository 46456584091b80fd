/*
 * Binds the plain home cards by putting the card's icon, title and subtitle resource ids into
 * three views. A null card leaves the views unchanged. Subclasses call bind through super and then
 * rewrite the protected subtitle.
 */
package com.dalriro.kt.ui.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalriro.notifyblocker.R
import app.ui.BaseRecyclerAdapter

open class BaseCardVH(itemView: View, listener: BaseRecyclerAdapter.OnItemClickListener?) :
    BaseCardViewHolder(itemView, listener) {
    private val icon = itemView.findViewById<ImageView>(R.id.j2)
    private val title = itemView.findViewById<TextView>(R.id.j4)
    protected val subtitle = itemView.findViewById<TextView>(R.id.j3)

    override fun bind(card: FunctionCard<*>?) {
        card?.apply {
            icon.setImageResource(iconResId)
            title.setText(titleResId)
            subtitle.setText(subtitleResId)
        }
    }
}
