/*
 * Immutable record of one notification event: when it arrived, from which package, whether that
 * app is a system app and whether the notification is ongoing.
 */
package model

class NotifyUsage(
    val id: Int,
    val notifyTime: Long,
    val pkgName: String,
    val isSys: Boolean,
    val isOngoing: Boolean
) {

    /**
     * Callers without an id get 0.
     */
    constructor(
        notifyTime: Long,
        pkgName: String,
        isSys: Boolean,
        isOngoing: Boolean
    ) : this(0, notifyTime, pkgName, isSys, isOngoing)

    override fun toString(): String {
        // The labels sys and isOnGoing differ from the property names.
        return "NotifyUsage(" +
                "_id=$id, " +
                "notifyTime=$notifyTime, " +
                "pkgName='$pkgName', " +
                "sys=$isSys, " +
                "isOnGoing=$isOngoing)"
    }


}
