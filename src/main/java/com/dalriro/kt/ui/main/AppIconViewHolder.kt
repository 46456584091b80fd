/*
 * Fills one row by loading the image for an ImageSource built from the item's pkg into the row's
 * ImageView, with the bs drawable shown as a placeholder meanwhile.
 */
package com.dalriro.kt.ui.main

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dalriro.notifyblocker.R
import image.ImageLoader
import image.ImageSource
import model.AppDetail

internal class AppIconViewHolder(
    view: View,
) : RecyclerView.ViewHolder(view) {

    private val iconView: ImageView =
        itemView.findViewById(R.id.fl)

    fun bind(pkg: AppDetail) {
        ImageLoader.with(iconView)
            .load(ImageSource(pkg.pkg))
            .placeholder(R.drawable.bs)
            .into(iconView)
    }
}
