package app.main

import app.block.BlockNotify

// 通知分组
class NotifyGroup {
    /** 标题 */
    var title: String? = null
    /** 时间戳 */
    var timestamp: Long = 0
    /** 分组内的通知 */
    var items: List<BlockNotify>? = null
}
