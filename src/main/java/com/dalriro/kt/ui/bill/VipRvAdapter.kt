/*
 * Shows each VipItem as a single button, with no header or footer. Disabled items get a disabled
 * button with a different text colour. A tap anywhere on a row goes to the item listener with the
 * holder's position.
 */
package com.dalriro.kt.ui.bill

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.dalriro.notifyblocker.R
import com.dalriro.ui.base.BaseRecyclerAdapter
import com.dalriro.ui.base.BaseViewHolder
import com.dalriro.ui.base.ItemWrapper

class VipRvAdapter(context: Context) : BaseRecyclerAdapter<ItemWrapper<VipItem>>(context) {
    protected override fun onCreateItemView(parent: ViewGroup?, viewType: Int): View {
        return mLayoutInflater.inflate(R.layout.cv, parent, false)
    }

    override fun bindClickListener(holder: BaseViewHolder?, position: Int) {
        if (holder != null) {
            holder.itemView?.setOnClickListener(
                View.OnClickListener { view ->
                    val listener = itemListener
                    // Null is passed as the first argument; only the clicked view and position are
                    // supplied.
                    listener?.onItemClick(
                        null,
                        view,
                        holder.getItemPosition()
                    )
                })
        }
    }

    protected override fun createHeaderView(parent: ViewGroup?): View? {
        return null
    }

    protected override fun createFooterView(parent: ViewGroup?): View? {
        return null
    }

    protected override fun bindItem(
        holder: BaseViewHolder,
        position: Int,
        t: ItemWrapper<VipItem>
    ) {
        val vipItem = t.getItem()

        val btn = holder.getView<Button>(R.id.b5)
        btn.setEnabled(!vipItem.isDisabled())
        btn.setText(vipItem.getTitle())
        // The colour follows the enabled state set just above from isDisabled: ab when enabled, fr
        // when disabled.
        btn.setTextColor(if (btn.isEnabled()) btn.getResources().getColor(R.color.ab) else btn.getResources().getColor(R.color.fr))
    }
}
