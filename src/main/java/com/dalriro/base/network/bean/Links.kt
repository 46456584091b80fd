/*
 * Mutable holder for an image's four link strings, each null until set; toString prints all of
 * them quoted for logging.
 */
package com.dalriro.base.network.bean

import androidx.annotation.Keep

@Keep
class Links {
    var self: String? = null
    var html: String? = null
    var download: String? = null
    var download_location: String? = null
    override fun toString(): String {
        return "Links{" +
                "self='" + self + '\'' +
                ", html='" + html + '\'' +
                ", download='" + download + '\'' +
                ", download_location='" + download_location + '\'' +
                '}'
    }
}
