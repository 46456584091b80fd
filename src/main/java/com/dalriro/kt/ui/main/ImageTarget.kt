/*
 * Glide target that shows each loaded drawable in its image view and ignores null results, keeping
 * the current image.
 */
package com.dalriro.kt.ui.main

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.ImageViewTarget

class ImageTarget(imageView: ImageView): ImageViewTarget<Drawable>(imageView) {
    override fun setResource(drawable: Drawable?) {
        if (drawable == null) {
            return
        }
        view.setImageDrawable(drawable)
    }
}
