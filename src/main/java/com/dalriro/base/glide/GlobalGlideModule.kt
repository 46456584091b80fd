/*
 * Adds two loaders to Glide's registry so an ImageSource can be requested as either a Drawable or
 * a Bitmap, each built by its own factory.
 */
package com.dalriro.base.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import image.ImageSource
import imagesource.ImageSourceBitmapFactory
import imagesource.ImageSourceDrawableFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.module.AppGlideModule

class GlobalGlideModule : AppGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
        // Appended loaders rank after any already registered for the same model and data types.
        registry.append(ImageSource::class.java, Drawable::class.java, ImageSourceDrawableFactory())
        registry.append(ImageSource::class.java, Bitmap::class.java, ImageSourceBitmapFactory())
    }
}
