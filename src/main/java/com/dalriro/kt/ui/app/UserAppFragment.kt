/*
 * Shows list type 1, the appsList flow, with system apps hidden.
 */
package com.dalriro.kt.ui.app

class UserAppFragment : BaseAppFragment() {
    override fun getListType(): Int = 1
    override fun isSystemAppVisible(): Boolean = false
}
