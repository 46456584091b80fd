/*
 * One weekday toggle: day holds a Calendar.DAY_OF_WEEK value, and isTodayBlocked is true only when
 * that is today and checked.
 */
package com.dalriro.kt.ui.settings

import androidx.annotation.Keep
import java.util.Calendar

@Keep
data class BlockDay(var day: Int, var checked: Boolean = true) {
    fun isTodayBlocked(): Boolean {
        return day == Calendar.getInstance().get(Calendar.DAY_OF_WEEK) && checked
    }
}
