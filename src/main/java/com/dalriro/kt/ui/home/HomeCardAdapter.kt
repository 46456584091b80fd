/*
 * Shows the home feature cards. setItems replaces the list, and getItemViewType returns each
 * card's cardType. onCreateViewHolder maps that type to a holder class and layout, and
 * onBindViewHolder passes the card to the holder's bind. The click listener is handed to each
 * holder when it is created, so setListener must be called before the first layout.
 */
package com.dalriro.kt.ui.home

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalriro.notifyblocker.R
import app.ui.BaseRecyclerAdapter

class HomeCardAdapter(ctx: Context) : RecyclerView.Adapter<BaseCardViewHolder>() {
    private val items: MutableList<FunctionCard<*>> = ArrayList()
    private val inflater: LayoutInflater = LayoutInflater.from(ctx)
    private var listener: BaseRecyclerAdapter.OnItemClickListener? = null

    /**
     * A null list clears all the cards.
     */
    fun setItems(list: List<FunctionCard<*>>?) {
        items.clear()
        if (list != null) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Returns null for an index out of range instead of throwing, so callers can pass any
     * position.
     */
    fun getItem(i: Int): FunctionCard<*>? {
        if (i < 0 || i >= itemCount) {
            return null
        }
        return items[i]
    }

    /**
     * viewType is the cardType. Types 6, 12 and every unlisted type share layout d_, and unlisted
     * types use BaseCardVH.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseCardViewHolder {
        return when (viewType) {
            2 -> {
                NotifyCardViewHolder(
                    inflater.inflate(R.layout.da, parent, false),
                    listener
                )
            }
            3 -> {
                UsageCardViewHolder(
                    inflater.inflate(R.layout.dc, parent, false),
                    listener
                )
            }
            1 -> {
                EmptyCardViewHolder(
                    inflater.inflate(R.layout.db, parent, false),
                    listener
                )
            }
            6 -> {
                HideVH(inflater.inflate(R.layout.d_, parent, false), listener)
            }
            12 -> {
                ClipboardVH(inflater.inflate(R.layout.d_, parent, false), listener)
            }
            else -> {
                BaseCardVH(
                    inflater.inflate(R.layout.d_, parent, false),
                    listener
                )
            }
        }
    }

    override fun onBindViewHolder(holder: BaseCardViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // An index out of range gives type 0, which falls to the BaseCardVH branch.
        return getItem(position)?.cardType ?: 0
    }

    /**
     * Returns the adapter's live list, not a copy.
     */
    fun getItems(): List<FunctionCard<*>> {
        return items
    }

    /**
     * Holders created before this call keep the listener they were given.
     */
    fun setListener(listener: BaseRecyclerAdapter.OnItemClickListener?) {
        this.listener = listener
    }


}
