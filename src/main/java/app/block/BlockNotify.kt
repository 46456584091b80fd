/*
 * Turns a posted StatusBarNotification into a flat BlockNotify record and carries that record
 * across process boundaries as a Parcelable. The companion's toBlockNotify reads identity fields
 * first, then channel data from an optional RankingMap, then title and text through a chain of
 * fallbacks (extras, RemoteViews text, big-style extras, app label). Alert fields are filled only
 * when CommonApi allows it. The parcel constructor and writeToParcel must keep one field order.
 * equals/hashCode and matchesBlock compare different field sets for different kinds of matching.
 */
package app.block

import android.app.Notification
import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.text.TextUtils
import android.widget.RemoteViews
import com.dalriro.kt.util.report
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.notifyblocker.R
import com.dalriro.utils.CommonApi
import com.dalriro.utils.LogUtils
import com.dalriro.utils.PackageUtils
import com.dalriro.utils.SharePrefUtils

class BlockNotify() : Parcelable {

    /**
     * Not read anywhere in this class.
     */
    private val prefStore = SharePrefUtils.instance

    // 包名
    var pkgName: String? = null

    // 是否是系统应用
    var isSysApp: Boolean = false

    // 通知id
    var notifyId: Int = 0

    // 通知标签
    var tag: String? = null

    // statusBarNotification key
    var key: String? = null

    // 标题
    var title: String? = null

    // 内容
    var content: String? = null

    // 通知时间
    var postTime: Long = 0L

    // headUp通知
    var isHeadsUp: Boolean = false

    // 优先级
    var priority: Int = 0

    // 声音
    var hasSound: Boolean = false

    // 震动
    var isVibrate: Boolean = false

    // 通知模板
    var template: String = ""

    // 通知渠道id
    var channelId: String = ""

    // 通知渠道名字
    var channelName: String = ""

    // 声音路径
    var soundUri: String = ""

    /**
     * toBlockNotify leaves this at ""; only the parcel constructor sets it, as it does groupKey
     * and category below.
     */
    var summary: String = ""

    var groupKey: String = ""

    var category: String = ""

    /**
     * Raw Notification.flags bit field copied as is.
     */
    var flags: Int = 0
    var color: Int = 0
    /**
     * toBlockNotify stores only 1 or 0 here; a null value is written to the parcel as 0.
     */
    var colorized: Int? = 0
    var appName = ""

    /**
     * Identity covers pkgName, isSysApp, tag, key, title and content only; notifyId, postTime and
     * alert fields are ignored, so a repost with a new postTime still counts as equal.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (javaClass != o?.javaClass) return false
        val that = o as BlockNotify

        if (pkgName != that.pkgName) return false
        if (isSysApp != that.isSysApp) return false
        if (tag != that.tag) return false
        if (key != that.key) return false
        if (title != that.title) return false
        return content == that.content
    }

    /**
     * Hashes exactly the six fields equals compares, so equal objects land in the same bucket of a
     * HashSet or HashMap.
     */
    override fun hashCode(): Int {
        var result = pkgName?.hashCode() ?: 0
        result = 31 * result + isSysApp.hashCode()
        result = 31 * result + (tag?.hashCode() ?: 0)
        result = 31 * result + (key?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (content?.hashCode() ?: 0)
        return result
    }

    /**
     * summary, groupKey, category, flags, color and colorized are left out of this text.
     */
    override fun toString(): String {
        return "BlockNotify(pkgName=$pkgName, " +
                "isSysApp=$isSysApp, " +
                "notifyId=$notifyId, " +
                "tag=$tag, " +
                "key=$key, " +
                "title=$title, " +
                "content=$content, " +
                "postTime=$postTime, " +
                "isHeadsUp=$isHeadsUp, " +
                "priority=$priority, " +
                "isHasSound=$hasSound, " +
                "isVibrate=$isVibrate, " +
                "template='$template', " +
                "channelId='$channelId', " +
                "channelName='$channelName', " +
                "soundUri='$soundUri', " +
                "appName='$appName')"
    }

    /**
     * 是否匹配拦截参数
     */
    fun matchesBlock(target: Any?): Boolean {
        // Unlike equals, this compares notifyId and the alert fields but skips tag and key; two
        // posts with different keys but the same id, text and alert settings match here yet are
        // not equal.
        if (this === target) return true
        if (javaClass != target?.javaClass) return false
        val that = target as BlockNotify

        if (pkgName != that.pkgName) return false
        if (isSysApp != that.isSysApp) return false
        if (notifyId != that.notifyId) return false
        if (title != that.title) return false
        if (content != that.content) return false
        if (isHeadsUp != that.isHeadsUp) return false
        if (priority != that.priority) return false
        if (hasSound != that.hasSound) return false
        return isVibrate == that.isVibrate
    }

    /**
     * Whether other is a repeat of this notification: the same identity as equals.
     */
    fun isSameNotify(other: BlockNotify?): Boolean = equals(other)

    /**
     * Reads in exactly the order writeToParcel writes; moving or adding a field on one side only
     * shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        pkgName = parcel.readString()
        isSysApp = parcel.readByte() != 0.toByte()
        notifyId = parcel.readInt()
        tag = parcel.readString()
        key = parcel.readString()
        title = parcel.readString()
        content = parcel.readString()
        postTime = parcel.readLong()
        isHeadsUp = parcel.readByte() != 0.toByte()
        priority = parcel.readInt()
        hasSound = parcel.readByte() != 0.toByte()
        isVibrate = parcel.readByte() != 0.toByte()
        // A null string in the parcel becomes "" so the non-null properties stay valid.
        template = parcel.readString() ?: ""
        channelId = parcel.readString() ?: ""
        channelName = parcel.readString() ?: ""
        soundUri = parcel.readString() ?: ""
        summary = parcel.readString() ?: ""
        groupKey = parcel.readString() ?: ""
        category = parcel.readString() ?: ""
        flags = parcel.readInt()
        color = parcel.readInt()
        colorized = parcel.readInt()
        appName = parcel.readString() ?: ""
    }

    /**
     * Every write here must have a matching read at the same position in the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pkgName)
        parcel.writeByte(if (isSysApp) 1 else 0)
        parcel.writeInt(notifyId)
        parcel.writeString(tag)
        parcel.writeString(key)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeLong(postTime)
        parcel.writeByte(if (isHeadsUp) 1 else 0)
        parcel.writeInt(priority)
        parcel.writeByte(if (hasSound) 1 else 0)
        parcel.writeByte(if (isVibrate) 1 else 0)
        parcel.writeString(template)
        parcel.writeString(channelId)
        parcel.writeString(channelName)
        parcel.writeString(soundUri)
        parcel.writeString(summary)
        parcel.writeString(groupKey)
        parcel.writeString(category)
        // this.flags names the property; the bare name would be the method parameter.
        parcel.writeInt(this.flags)
        parcel.writeInt(color)
        // Nullable colorized is flattened to 0, so it never reads back as null.
        parcel.writeInt(colorized ?: 0)
        parcel.writeString(appName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable needs a static field named CREATOR, which this named companion provides.
     */
    companion object CREATOR : Parcelable.Creator<BlockNotify> {

        /**
         * Returns null only for a null input; otherwise it always builds a record, filling missing
         * text from the app label and string resource eb.
         */
        fun toBlockNotify(
            data: StatusBarNotification?,
            rankingMap: NotificationListenerService.RankingMap? = null
        ): BlockNotify? {
            var title: CharSequence? = ""
            var text: CharSequence? = ""
            var template: CharSequence? = ""

            if (data == null) return null
            val notification = data.notification
            val pkgName = data.packageName


            var blockNotify = BlockNotify()
            blockNotify.pkgName = pkgName
            // Set when the package is either a system app or an updated system app.
            blockNotify.isSysApp = PackageUtils.instance.isSystemApp(pkgName)
                    || PackageUtils.instance.isUpdatedSystemApp(pkgName)
            blockNotify.notifyId = data.id
            blockNotify.tag = data.tag

            // StatusBarNotification.key exists from API 20; below that key stays null.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                blockNotify.key = data.key
            }

            // Channel data needs Ranking (API 21+), a passed rankingMap and, for the channel
            // itself, API 26+.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (null != rankingMap) {
                    val mKey = blockNotify.key // 获取通知的 key
                    val ranking = NotificationListenerService.Ranking()
                    // getRanking fills the given Ranking and returns false when the key is not in
                    // the map, in which case the channel fields stay "".
                    val existed = rankingMap.getRanking(mKey, ranking)
                    if (existed && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // A null channel throws here and the catch leaves the channel fields as
                        // ""; a channel without sound keeps soundUri "".
                        try {
                            val notificationChannel =
                                ranking.channel // 获取通知渠道
                            val channelId = notificationChannel.id // 获取渠道 id
                            val channelName =
                                notificationChannel.name // 获取渠道名称
                            val channelUri: Uri? =
                                notificationChannel.sound // 获取渠道铃声
                            if (DebugFlags.isDebug()) {
                                LogUtils.instance.logDebug("BlockNotify", "notification channel: $notificationChannel")
                            }

                            blockNotify.channelId = channelId
                            blockNotify.channelName = channelName.toString()
                            blockNotify.soundUri = channelUri?.toString() ?: ""
                        } catch (e: Exception) {
                            // 渠道信息不可用时忽略
                        }
                    }
                }
            }

            val extras = notification.extras

            if (extras != null) {
                // On OutOfMemoryError the values read so far are kept; one not yet read stays at
                // its initial "".
                try {
                    title = extras.getCharSequence(Notification.EXTRA_TITLE, "")
                    text = extras.getCharSequence(Notification.EXTRA_TEXT, "")
                } catch (e: OutOfMemoryError) {
                    if (DebugFlags.isDebug()) {
                        LogUtils.instance.logDebug("BlockNotify", "${e.message}")
                    }
                    report(e)
                }

                var titleStr = title?.toString() ?: ""
                var textStr = text?.toString() ?: ""


                // Only when both are empty is the custom contentView scanned; e.g. texts
                // ["A","B","C"] gives title "A" and content "B", and ["A"] gives title "A" only.
                if (TextUtils.isEmpty(titleStr) && TextUtils.isEmpty(textStr)) {
                    // 第一段文字作为标题，第二段作为内容
                    val texts = extractTextActions(notification.contentView)
                    for (i in 0 until texts.size.coerceAtMost(2)) {
                        if (i == 0) titleStr = texts[i] else textStr = texts[i]
                    }
                }

                // Second fallback: big-style title, plus big text on API 21+, still only when both
                // are empty.
                if (TextUtils.isEmpty(titleStr) && TextUtils.isEmpty(textStr)) {
                    val bigTitle = extras.getCharSequence(Notification.EXTRA_TITLE_BIG, "")
                    titleStr = bigTitle?.toString() ?: ""
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        val bigText = extras.getCharSequence(Notification.EXTRA_BIG_TEXT, "")
                        textStr = bigText?.toString() ?: ""
                    }
                }

                blockNotify.title = titleStr
                blockNotify.content = textStr

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // Reads the template class name that the framework stores under
                    // "android.template"; a missing entry gives null, stored as "".
                    template = extras.getCharSequence("android.template")
                }

                blockNotify.template = template?.toString() ?: ""
            }

            // When this returns false, priority, isVibrate, hasSound and isHeadsUp keep their
            // defaults 0 and false.
            if (CommonApi.isAlertInfoEnabled()) {
                val priority = notification.priority
                var isVibrate = notification.vibrate != null
                var hasSound = notification.sound != null
                var isHeadsUp = notification.fullScreenIntent != null
                if (!isHeadsUp) {
                    // No full-screen intent still counts as heads-up for PRIORITY_HIGH or
                    // PRIORITY_MAX with vibration or sound; e.g. priority 1 with a vibrate pattern
                    // and no sound gives true.
                    if (priority == Notification.PRIORITY_HIGH || priority == Notification.PRIORITY_MAX) isHeadsUp = isVibrate || hasSound
                }
                blockNotify.priority = priority
                blockNotify.isVibrate = isVibrate
                blockNotify.hasSound = hasSound
                blockNotify.isHeadsUp = isHeadsUp
            }

            val unknownTitle = MainApplication.getApplication().getString(R.string.eb)

            // Null extras leave title and content null, which isEmpty treats as empty. Both empty:
            // title becomes the app label, content the eb string. Title only: "Sale" moves to
            // content and the label becomes the title. Content only: the label fills the title.
            if (TextUtils.isEmpty(blockNotify.title) && TextUtils.isEmpty(blockNotify.content)) {
                blockNotify.title = PackageUtils.instance.getAppLabel(blockNotify.pkgName)
                blockNotify.content = unknownTitle
            } else if (TextUtils.isEmpty(blockNotify.title) && !TextUtils.isEmpty(blockNotify.content)) {
                blockNotify.title = PackageUtils.instance.getAppLabel(blockNotify.pkgName)
            } else if (!TextUtils.isEmpty(blockNotify.title) && TextUtils.isEmpty(blockNotify.content)) {
                blockNotify.content = blockNotify.title
                blockNotify.title = PackageUtils.instance.getAppLabel(blockNotify.pkgName)
            }

            blockNotify.postTime = data.postTime

            blockNotify.flags = notification.flags

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // Notification.color exists from API 21; earlier color stays 0.
                blockNotify.color = notification.color
            }

            blockNotify.colorized = if (isColorized(notification)) 1 else 0

            return blockNotify
        }

        // The name NotifyBlockListener calls the parser by.
        fun parse(
            data: StatusBarNotification?,
            rankingMap: NotificationListenerService.RankingMap? = null
        ): BlockNotify? = toBlockNotify(data, rankingMap)

        /**
         * True only when EXTRA_COLORIZED is set and either the 0x800 flag bit or
         * FLAG_FOREGROUND_SERVICE is present.
         */
        private fun isColorized(notification: Notification): Boolean {
            return notification.extras.getBoolean(Notification.EXTRA_COLORIZED) &&
                    (hasFlagCanColorize(notification) || hasFlagForegroundService(notification))
        }

        private fun hasFlagCanColorize(notification: Notification): Boolean {
            return 0 != notification.flags and 0x800
        }

        private fun hasFlagForegroundService(notification: Notification): Boolean {
            return 0 != notification.flags and Notification.FLAG_FOREGROUND_SERVICE
        }

        override fun createFromParcel(parcel: Parcel): BlockNotify = BlockNotify(parcel)
        override fun newArray(size: Int): Array<BlockNotify?> = arrayOfNulls(size)


        /**
         * 解析自定义布局中所有 TextView 的文字集合
         *
         * @param remoteViews remoteViews
         * @return remoteViews 中所有 TextView 的文字集合
         */
        private fun extractTextActions(remoteViews: RemoteViews?): List<String> {
            // Reads the private mActions list and ReflectionAction fields by reflection; each
            // action needs methodName "setText", type 10 and non-empty text to be kept, in list
            // order.
            remoteViews ?: return emptyList()
            val list = mutableListOf<String>()
            try {
                val mActions = remoteViews.javaClass.getDeclaredField("mActions").apply {
                    isAccessible = true
                }.get(remoteViews)
                val reflectionActionObj = Class.forName("android.widget.RemoteViews\$ReflectionAction")
                // When mActions is not a List, nothing is scanned and the list is returned empty.
                if (mActions is List<*>) {
                    for (action in mActions) {
                        if (reflectionActionObj.isInstance(action)) {
                            val metName = reflectionActionObj.getDeclaredField("methodName").apply {
                                isAccessible = true
                            }.get(action).let {
                                if (it is String) it else ""
                            }
                            val value = reflectionActionObj.getDeclaredField("value").apply {
                                isAccessible = true
                            }.get(action).let {
                                if (it is CharSequence) it else ""
                            }
                            val type = reflectionActionObj.getDeclaredField("type").apply {
                                isAccessible = true
                            }.get(action).let {
                                if (it is Int) it else -1
                            }

                            if (metName == "setText" && type == 10
                                && !TextUtils.isEmpty(value)
                            ) {
                                list.add(value.toString())
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // getTextFromRemoteView error
            }
            return list
        }
    }

}
