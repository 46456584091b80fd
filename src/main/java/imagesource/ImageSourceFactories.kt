package imagesource

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import com.dalriro.utils.PackageUtils
import image.ImageSource

/**
 * Loads an app's icon as a Drawable, from the package manager.
 */
class ImageSourceDrawableFactory : ModelLoaderFactory<ImageSource, Drawable> {
    /**
     * The icon is read by package name alone, so versionCode only affects the cache key.
     */
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<ImageSource, Drawable> =
        ImageSourceLoader(Drawable::class.java) { PackageUtils.getAppIconDrawable(it.pkgName) }

    override fun teardown() {
        // The loader holds nothing to release.
    }
}

/**
 * Loads an app's icon as a Bitmap, for requests made with asBitmap().
 */
class ImageSourceBitmapFactory : ModelLoaderFactory<ImageSource, Bitmap> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<ImageSource, Bitmap> =
        ImageSourceLoader(Bitmap::class.java) { PackageUtils.getAppIconBitmap(it.pkgName) }

    override fun teardown() {
        // The loader holds nothing to release.
    }
}

private class ImageSourceLoader<T : Any>(
    private val iconClass: Class<T>,
    private val load: (ImageSource) -> T?
) : ModelLoader<ImageSource, T> {
    override fun buildLoadData(model: ImageSource, width: Int, height: Int, options: Options): ModelLoader.LoadData<T> =
        ModelLoader.LoadData(ObjectKey(model), IconFetcher(model))

    /**
     * Every ImageSource is accepted; a missing icon shows up as a failed load, not as a skipped
     * loader.
     */
    override fun handles(model: ImageSource): Boolean = true

    // The icon is read at once on Glide's thread; an unknown package, or an icon that is no
    // bitmap for a Bitmap request, fails the load so that the error image shows.
    private inner class IconFetcher(private val model: ImageSource) : DataFetcher<T> {
        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in T>) {
            val data = load(model)
            if (data != null) {
                callback.onDataReady(data)
            } else {
                callback.onLoadFailed(IllegalArgumentException("no icon for ${model.pkgName}"))
            }
        }

        override fun cleanup() {
            // Nothing is opened, so nothing is closed.
        }

        override fun cancel() {
            // The read is not interruptible; it ends on its own.
        }

        override fun getDataClass(): Class<T> = iconClass

        /**
         * LOCAL marks the icon as data Glide can read again cheaply, which its automatic disk
         * cache strategy takes into account.
         */
        override fun getDataSource(): DataSource = DataSource.LOCAL
    }
}
