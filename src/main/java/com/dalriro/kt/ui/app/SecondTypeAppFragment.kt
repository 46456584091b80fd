/*
 * Shows list type 2, the sysAppList flow, with system apps visible.
 */
package com.dalriro.kt.ui.app

class SecondTypeAppFragment : BaseAppFragment() {
    override fun getListType(): Int = 2
    override fun isSystemAppVisible(): Boolean = true
}
