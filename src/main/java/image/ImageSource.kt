package image

/**
 * The Glide model for an app's icon, loaded by package name. The version code is part of the
 * cache key, so an updated app does not keep its old icon.
 */
data class ImageSource @JvmOverloads constructor(val pkgName: String, val versionCode: Int = 0)
