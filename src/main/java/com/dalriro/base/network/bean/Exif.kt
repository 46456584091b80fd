/*
 * Mutable holder for an image's camera settings; text fields start null and iso starts at 0.
 */
package com.dalriro.base.network.bean

import androidx.annotation.Keep

@Keep
class Exif {
    var make: String? = null
    var model: String? = null
    var exposure_time: String? = null
    var aperture: String? = null
    var focal_length: String? = null
    var iso = 0
    /**
     * A null field prints inside quotes, e.g. make='null', so it looks the same as the text null.
     */
    override fun toString(): String {
        return "Exif{" +
                "make='" + make + '\'' +
                ", model='" + model + '\'' +
                ", exposure_time='" + exposure_time + '\'' +
                ", aperture='" + aperture + '\'' +
                ", focal_length='" + focal_length + '\'' +
                ", iso=" + iso +
                '}'
    }
}
