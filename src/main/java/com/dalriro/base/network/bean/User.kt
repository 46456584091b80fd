/*
 * Mutable profile record for one user, nesting UserLinks and ProfileImage; text fields start null,
 * the three totals start at 0, and toString prints everything on one line, including both nested
 * objects.
 */
package com.dalriro.base.network.bean

import androidx.annotation.Keep

@Keep
class User {
    var id: String? = null
    var updated_at: String? = null
    var username: String? = null
    var name: String? = null
    var first_name: String? = null
    var last_name: String? = null
    var twitter_username: String? = null
    var portfolio_url: String? = null
    var bio: String? = null
    var location: String? = null
    var links: UserLinks? = null
    var profile_image: ProfileImage? = null
    var instagram_username: String? = null
    /**
     * These counts are plain Ints with a 0 default, so an absent total reads the same as a real
     * zero.
     */
    var total_collections = 0
    var total_likes = 0
    var total_photos = 0
    /**
     * Nested objects print through their own toString, e.g. links=UserLinks{...}, or links=null
     * with no quotes when unset.
     */
    override fun toString(): String {
        return "User{" +
                "id='" + id + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", username='" + username + '\'' +
                ", name='" + name + '\'' +
                ", first_name='" + first_name + '\'' +
                ", last_name='" + last_name + '\'' +
                ", twitter_username='" + twitter_username + '\'' +
                ", portfolio_url='" + portfolio_url + '\'' +
                ", bio='" + bio + '\'' +
                ", location='" + location + '\'' +
                ", links=" + links +
                ", profile_image=" + profile_image +
                ", instagram_username='" + instagram_username + '\'' +
                ", total_collections=" + total_collections +
                ", total_likes=" + total_likes +
                ", total_photos=" + total_photos +
                '}'
    }
}
