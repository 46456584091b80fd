/*
 * Shows list type 3, the allAppsList flow, with system apps visible.
 */
package com.dalriro.kt.ui.app

class ThirdTypeAppFragment : BaseAppFragment() {
    override fun getListType(): Int = 3
    override fun isSystemAppVisible(): Boolean = true
}
