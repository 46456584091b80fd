/*
 * Copies a parsed BlockNotify into a model.BlockNotify field by field, turning a null title,
 * content, key or pkgName into "".
 */
package app.block

/**
 * BlockNotify 和 model.BlockNotify 的转换
 */
fun BlockNotify.toBlockItem(): model.BlockNotify {
    val result = model.BlockNotify()
    result.notifyTitle = this.title ?: ""
    result.notifyContent = this.content ?: ""
    result.isSound = this.hasSound
    result.isHeadUp = this.isHeadsUp
    result.isSysApp = this.isSysApp
    result.isVibrate = this.isVibrate
    result.notifyKey = this.key ?: ""
    result.notifyId = this.notifyId
    result.pkgName = this.pkgName ?: ""
    result.postTime = this.postTime
    result.priority = this.priority
    result.notifyTag = this.tag
    result.template = this.template
    result.channelId = this.channelId
    result.channelName = this.channelName
    result.soundUri = this.soundUri
    // summary, groupKey and category go into smallIcon, largeIcon and bigIcon as stored strings.
    result.smallIcon = this.summary
    result.largeIcon = this.groupKey
    result.bigIcon = this.category
    result.flag = this.flags
    result.color = this.color
    result.colorized = this.colorized
    return result
}
