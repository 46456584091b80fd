/*
 * Copies a model BlockNotify into a new app.block.BlockNotify, imported as NotifyRecord. The copy
 * goes either through the extension function or through the object wrapper that delegates to it.
 * Nullable strings become empty and nullable ints become zero on the way.
 */
package model

import app.block.BlockNotify as NotifyRecord

/**
 * Inside apply the receiver is the new record, so unqualified names set its properties. The
 * labelled this@toNotifyRecord is needed to read from the source object.
 */
fun BlockNotify.toNotifyRecord() = NotifyRecord().apply {
    title = this@toNotifyRecord.notifyTitle
    content = this@toNotifyRecord.notifyContent
    hasSound = this@toNotifyRecord.isSound
    isHeadsUp = this@toNotifyRecord.isHeadUp
    isSysApp = this@toNotifyRecord.isSysApp
    isVibrate = this@toNotifyRecord.isVibrate
    key = this@toNotifyRecord.notifyKey
    notifyId = this@toNotifyRecord.notifyId
    pkgName = this@toNotifyRecord.pkgName
    postTime = this@toNotifyRecord.postTime
    priority = this@toNotifyRecord.priority
    tag = this@toNotifyRecord.notifyTag
    // The Elvis defaults mean a null template, channel, sound URI or int value is stored as "" or
    // 0 rather than null. tag is copied as it is, null included.
    template = this@toNotifyRecord.template ?: ""
    channelId = this@toNotifyRecord.channelId ?: ""
    channelName = this@toNotifyRecord.channelName ?: ""
    soundUri = this@toNotifyRecord.soundUri ?: ""
    summary = this@toNotifyRecord.smallIcon ?: ""
    groupKey = this@toNotifyRecord.largeIcon ?: ""
    category = this@toNotifyRecord.bigIcon ?: ""
    flags = this@toNotifyRecord.flag ?: 0
    color = this@toNotifyRecord.color ?: 0
    colorized = this@toNotifyRecord.colorized ?: 0
}

// The object form some callers use: BlockNotifyConverter.toNotifyRecord(item).
object BlockNotifyConverter {
    fun toNotifyRecord(item: BlockNotify): NotifyRecord = item.toNotifyRecord()
}
