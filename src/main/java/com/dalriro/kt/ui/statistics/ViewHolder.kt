/*
 * Binds one app's row in a statistics list: its icon, label and count text, plus a bar whose width
 * is that app's share of a shared total. The adapter builds the holder with an optional click
 * listener and calls bind with the total and one entry per row. The bar and a spacer split the row
 * through ConstraintLayout horizontal weights that sum to 100.
 */
package com.dalriro.kt.ui.statistics

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.legacy.widget.Space
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseRecyclerAdapter
import image.ImageSource
import image.ImageLoader
import com.dalriro.notifyblocker.R
import com.dalriro.utils.PackageUtils

class ViewHolder(itemView: View, itemClickHandler: BaseRecyclerAdapter.OnItemClickListener? = null) :
    RecyclerView.ViewHolder(itemView) {
    private val leftIcon = itemView.findViewById<ImageView>(R.id.hc)

    private val centerTitle = itemView.findViewById<TextView>(R.id.hb)
    private val centerSubtitle = itemView.findViewById<TextView>(R.id.ha)

    private val progressBar = itemView.findViewById<View>(R.id.hd)
    private val space = itemView.findViewById<Space>(R.id.je)

    init {
        itemView.setOnClickListener {
            // adapterPosition is read when the click happens, so it is the row's current position,
            // not the one at creation.
            itemClickHandler?.onItemClick(itemView as? ViewGroup, itemView, adapterPosition)
        }
    }

    /**
     * countSum must be positive for the bar weight to be a finite number.
     */
    fun bind(countSum: Int, data: StatisticsModel.StatisticsEntry) {
        ImageLoader.with(leftIcon).load(ImageSource(data.packageName)).into(leftIcon)
        centerTitle.text = PackageUtils.getAppLabel(data.packageName)
        centerSubtitle.text = itemView.context.getString(R.string.e9, data.count.toString())
        val progressParams = progressBar.layoutParams
        val leftParams = space.layoutParams
        if (progressParams is ConstraintLayout.LayoutParams) {
            // the bar takes this entry's share of the total, the spacer the rest
            val progress = ((data.count * 100).toFloat() / countSum.toFloat())
            progressParams.horizontalWeight = progress
            (leftParams as? ConstraintLayout.LayoutParams)?.horizontalWeight = 100 - progress
            // Assigning the params again makes the view lay out with the new weights.
            progressBar.layoutParams = progressParams
            space.layoutParams = leftParams
        }
    }

}
