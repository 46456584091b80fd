/*
 * Callback through which a day preference reports a changed BlockDay.
 */
package com.dalriro.kt.ui.settings

import androidx.preference.Preference

interface BlockDayListener {
    fun onBlockDayChanged(preference: Preference, blockDay: BlockDay)
}
