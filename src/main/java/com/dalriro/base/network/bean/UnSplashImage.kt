/*
 * Mutable record of one image that nests Urls, Links, User and Exif objects; its toString embeds
 * each nested object's own toString, so logging it prints the whole tree.
 */
package com.dalriro.base.network.bean

import androidx.annotation.Keep

@Keep
class UnSplashImage {
    /**
     * These text fields are non-null and start empty, unlike the nullable fields below, so reading
     * them needs no null check.
     */
    var id: String = ""
    var created_at: String = ""
    var updated_at: String = ""
    var width = 0
    var height = 0
    var color: String = ""
    var description: String = ""
    var urls: Urls? = null
    var links: Links? = null
    var categories: List<String>? = null
    var sponsored = false
    var likes = 0
    var liked_by_user = false
    var current_user_collections: List<String>? = null
    var slug: String? = null
    var user: User? = null
    var exif: Exif? = null
    var views = 0
    var downloads = 0
    /**
     * A null nested object prints as urls=null without quotes, while a null slug prints as
     * slug='null'.
     */
    override fun toString(): String {
        return "UnSplashImage{" +
                "id='" + id + '\'' +
                ", created_at='" + created_at + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", color='" + color + '\'' +
                ", description='" + description + '\'' +
                ", urls=" + urls +
                ", links=" + links +
                ", categories=" + categories +
                ", sponsored=" + sponsored +
                ", likes=" + likes +
                ", liked_by_user=" + liked_by_user +
                ", current_user_collections=" + current_user_collections +
                ", slug='" + slug + '\'' +
                ", user=" + user +
                ", exif=" + exif +
                ", views=" + views +
                ", downloads=" + downloads +
                '}'
    }
}
