/*
 * Wraps one blocked notification with a selection flag; toString prints all three fields, the
 * private headerText included, and labels blockNotify as mBlockNotify.
 */
package app.main

import app.block.BlockNotify

// 屏蔽通知的实体类
class MainBlockNotify {
    /** 原屏蔽通知 */
    var blockNotify: BlockNotify? = null
    /** 是否选中 */
    var isChecked: Boolean = false

    /** 分组标题 */
    private var headerText: String? = null

    override fun toString(): String {
        return "MainBlockNotify{" +
                "mBlockNotify=" + blockNotify +
                ", isChecked=" + isChecked +
                ", headerText='" + headerText + '\'' +
                '}'
    }
}
