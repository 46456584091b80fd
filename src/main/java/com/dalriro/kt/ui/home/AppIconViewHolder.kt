/*
 * Holds one icon cell. loadIcon asks ImageLoader to load the icon for a package name into the
 * cell's ImageView, with R.drawable.bs as the placeholder.
 */
package com.dalriro.kt.ui.home

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import image.ImageLoader
import image.ImageSource
import com.dalriro.notifyblocker.R

class AppIconViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val icon = itemView.findViewById<ImageView>(R.id.fl)

    fun loadIcon(pkg: String) {
        ImageLoader.with(icon)
            .load(ImageSource(pkg))
            .placeholder(R.drawable.bs)
            .into(icon)
    }

}
