/*
 * Callbacks for a time-window row's edits and deletes; returning true from onBlockTimeDeleted lets
 * the row remove itself.
 */
package com.dalriro.kt.ui.settings

import androidx.preference.Preference

interface BlockTimeListener {
    fun onBlockTimeChanged(preference: Preference, blockTime: BlockTime)
    fun onBlockTimeDeleted(preference: Preference, blockTime: BlockTime): Boolean
}
