/*
 * View contract that receives a list of possibly-null blocked notifications to display.
 */
package com.dalriro.kt.floatbox

import app.block.BlockNotify
import mvp.BaseView

interface FloatMsgView : BaseView {
    fun showMessages(messages: List<BlockNotify?>)
}
