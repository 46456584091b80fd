/*
 * Holds one daily block window as minutes since midnight; identity rests only on key, and
 * needBlock decides whether a minute falls inside the window, wrapping past midnight.
 */
package com.dalriro.kt.ui.settings

import androidx.annotation.IntRange
import androidx.annotation.Keep

/**
 * 24 h sys
 *  */
@Keep
class BlockTime(var startTime: Int, var endTime: Int, var isOpen: Boolean, var key: String = "",var removable :Boolean = true) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this.javaClass != other.javaClass)
            return false

        other as BlockTime

        // Only key counts, matching hashCode; changing key while the object is stored in a hash
        // set breaks lookup.
        return key == other.key
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    override fun toString(): String {
        return "BlockTime(startTime=$startTime, endTime=$endTime, isOpen=$isOpen, key='$key')"
    }


    @IntRange(from = 0, to = 1439)
    fun needBlock(time: Long): Boolean {
        // Both ends 0 means all day; with start 1320 and end 360 the window wraps, so 1400 and 100
        // match but 700 does not.
        return isOpen &&
                ((startTime == endTime && startTime == 0) ||
                        (startTime <= endTime && time in startTime..endTime) ||
                        (startTime > endTime && (time in startTime until 24 * 60 || time in 0..endTime)))
    }

    /**
     * 0 hour
     * 1 mins
     */
    fun getStartTimeParts(): IntArray {
        // For example, 605 gives [10, 5].
        return intArrayOf(startTime / 60, startTime % 60)
    }

    fun getEndTimeParts(): IntArray {
        return intArrayOf(endTime / 60, endTime % 60)
    }
}
