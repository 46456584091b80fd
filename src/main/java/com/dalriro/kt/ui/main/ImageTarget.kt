package com.dalriro.kt.ui.main

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.d_2

class ImageTarget(imageView: ImageView): d_2<Drawable>(imageView) {
    override fun n(drawable: Drawable?) {
        // Only a non-null drawable is applied; null leaves the current image in place.
        if (drawable == null) {
            return
        }
        p.setImageDrawable(drawable)
    }
}
