/*
 * Holds profile picture addresses in three sizes, each null until set, with a toString that quotes
 * every value.
 */
package com.dalriro.base.network.bean

import androidx.annotation.Keep

@Keep
class ProfileImage {
    var small: String? = null
    var medium: String? = null
    var large: String? = null
    override fun toString(): String {
        return "ProfileImage{" +
                "small='" + small + '\'' +
                ", medium='" + medium + '\'' +
                ", large='" + large + '\'' +
                '}'
    }
}
