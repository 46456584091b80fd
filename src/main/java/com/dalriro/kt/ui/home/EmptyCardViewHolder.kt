/*
 * Card holder with a no-op bind; item clicks still reach the base listener.
 */
package com.dalriro.kt.ui.home

import android.view.View
import app.ui.BaseRecyclerAdapter

class EmptyCardViewHolder(itemView: View, listener: BaseRecyclerAdapter.OnItemClickListener?) :
    BaseCardViewHolder(itemView, listener) {

    override fun bind(card: FunctionCard<*>?) {
    }
}
