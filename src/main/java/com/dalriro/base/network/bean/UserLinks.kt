/*
 * Holds a user's seven link strings, each null until set; toString prints each one quoted, so a
 * null shows as self='null'.
 */
package com.dalriro.base.network.bean

import androidx.annotation.Keep

@Keep
class UserLinks {
    var self: String? = null
    var html: String? = null
    var photos: String? = null
    var likes: String? = null
    var portfolio: String? = null
    var following: String? = null
    var followers: String? = null
    override fun toString(): String {
        return "UserLinks{" +
                "self='" + self + '\'' +
                ", html='" + html + '\'' +
                ", photos='" + photos + '\'' +
                ", likes='" + likes + '\'' +
                ", portfolio='" + portfolio + '\'' +
                ", following='" + following + '\'' +
                ", followers='" + followers + '\'' +
                '}'
    }
}
