/*
 * Holds one image's addresses at several sizes plus a custom one, each null until set; toString
 * prints all six quoted for logging.
 */
package com.dalriro.base.network.bean

import androidx.annotation.Keep

@Keep
class Urls {
    var raw: String? = null
    var full: String? = null
    var regular: String? = null
    var small: String? = null
    var thumb: String? = null
    var custom: String? = null
    override fun toString(): String {
        return "Urls{" +
                "raw='" + raw + '\'' +
                ", full='" + full + '\'' +
                ", regular='" + regular + '\'' +
                ", small='" + small + '\'' +
                ", thumb='" + thumb + '\'' +
                ", custom='" + custom + '\'' +
                '}'
    }
}
