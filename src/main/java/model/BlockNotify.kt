/*
 * Flat, mutable snapshot of one notification and its app: package, id, tag and key, title and
 * text, post time, alert behaviour, channel, icon strings and flag or colour values.
 * BlockNotifyConverter copies it field by field into the record type used elsewhere. Nullable
 * fields default to empty or zero here, and the converter applies the same defaults when they are
 * null.
 */
package model

/**
 * id is the only read-only property, so every other field can be reassigned after construction.
 */
class BlockNotify(
    val id: Int = 0,

    var pkgName: String = "",
    var isSysApp: Boolean = false,
    var notifyId: Int = 0,
    var notifyTag: String? = "",
    var notifyKey: String = "",
    var notifyTitle: String = "",
    var notifyContent: String = "",
    var postTime: Long = 0,
    var isHeadUp: Boolean = false,
    var isSound: Boolean = false,
    var isVibrate: Boolean = false,
    var priority: Int = 0,


    var template: String? = "",
    var channelId: String? = "",
    var channelName: String? = "",
    var soundUri: String? = "",

    var smallIcon: String? = "",
    var largeIcon: String? = "",
    var bigIcon: String? = "",

    var flag: Int? = 0,
    var color: Int? = 0,
    var colorized: Int? = 0
) {

    override fun toString(): String {
        // Some labels differ from the property names: id prints as _id, isSound as sound,
        // isVibrate as vibrate, and colorized as isColorized.
        return "BlockNotify(" +
                "_id=$id, " +
                "pkgName='$pkgName', " +
                "isSysApp=$isSysApp, " +
                "notifyId=$notifyId, " +
                "notifyTag=$notifyTag, " +
                "notifyKey='$notifyKey', " +
                "notifyTitle='$notifyTitle', " +
                "notifyContent='$notifyContent', " +
                "postTime=$postTime, " +
                "isHeadUp=$isHeadUp, " +
                "sound=$isSound, " +
                "vibrate=$isVibrate, " +
                "priority=$priority, " +
                "template=$template, " +
                "channelId=$channelId, " +
                "channelName=$channelName, " +
                "soundUri=$soundUri, " +
                "smallIcon=$smallIcon, " +
                "largeIcon=$largeIcon, " +
                "bigIcon=$bigIcon, " +
                "flag=$flag, " +
                "color=$color, " +
                "isColorized=$colorized)"
    }

}
