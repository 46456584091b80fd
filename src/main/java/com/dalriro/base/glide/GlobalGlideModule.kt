package com.dalriro.base.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import imagesource.ImageSource
import imagesource.ImageSourceBitmapFactory
import imagesource.ImageSourceDrawableFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import u1.a_2

/**
 * Registers decoders so Glide can load an ImageSource directly into either a Drawable or a Bitmap
 * target.
 */
class GlobalGlideModule : a_2() {
    override fun a(context: Context, glide: Glide, registry: Registry) {
        // Calls the base registration first so these entries add to what it already set up.
        super.a(context, glide, registry)
        registry.d(ImageSource::class.java, Drawable::class.java, ImageSourceDrawableFactory())
        registry.d(ImageSource::class.java, Bitmap::class.java, ImageSourceBitmapFactory())
    }
}
