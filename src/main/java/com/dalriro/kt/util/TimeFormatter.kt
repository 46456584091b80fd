/*
 * Formats durations, whole hours and hour/minute pairs for display. Duration text comes from
 * string resources, and formatTimes follows the device's 24-hour setting unless the caller passes
 * is24.
 */
package com.dalriro.kt.util

import android.text.format.DateFormat
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.notifyblocker.R

object TimeFormatter {
    @JvmStatic
    fun formatDuration(ms: Long): String {
        val app = MainApplication.getApplication()
        return when {
            // Seconds are truncated, so 59999 ms shows 59.
            ms < 60 * 1000 -> {
                app.getString(R.string.hc, (ms / 1000).toString())
            }
            ms < 60 * 60 * 1000 -> {
                // For 125000 ms, min is 2 and seconds is 5, giving hb; for 120000 ms, seconds is
                // 0, so ha shows minutes only.
                val min = ms / (60 * 1000)
                val seconds = (ms - min * 60 * 1000) / 1000
                if (seconds <= 0) {
                    app.getString(R.string.ha, min.toString())
                } else {
                    app.getString(R.string.hb, min.toString(), seconds.toString())
                }
            }
            else -> {
                // Seconds are dropped here: 5400000 ms gives hour 1 and min 30, while 3600000 ms
                // gives min 0 and uses h9.
                val hour = ms / (60 * 60 * 1000)
                val min = (ms - hour * 60 * 60 * 1000) / (60 * 1000)
                if (min <= 0) {
                    app.getString(R.string.h9, hour.toString())
                } else {
                    app.getString(R.string.h_, hour.toString(), min.toString())
                }
            }
        }
    }

    @JvmStatic
    fun formatHour(hour: Int): String {
        // Pads single digits, so 7 becomes "07:00"; the hour is not range-checked.
        return if (hour < 10) {
            "0$hour:00"
        } else {
            "$hour:00"
        }
    }

    /**
     *  Formats an [hour, minute] pair as HH:mm, with an AM/PM suffix when not in 24-hour format
     */
    @JvmStatic
    fun formatTimes(times: Array<Int>, is24: Boolean = is24HourFormat()): String {
        // times must hold at least two elements, the hour and then the minute.
        var h = times[0]
        val m = times[1]
        var pm = false

        val sb = StringBuilder()
        if (is24) {
            sb.append("").append(if (h < 10) "0$h" else h.toString()).append(":")
            sb.append(if (m < 10) "0$m" else m.toString())
        } else {
            // In 12-hour form, 0 and 24:00 become 12 AM, 12 stays 12 PM, and 13 to 23 lose 12 and
            // become PM; for example, 13:05 gives "01:05 PM".
            if (h == 0 && m <= 59) {
                h = 12
            } else if (h == 24 && m == 0) {
                h = 12
            } else if (h >= 12) {
                pm = true
                if (h > 12) {
                    h -= 12
                }
            }
            sb.append("").append(if (h < 10) "0$h" else h.toString()).append(":")
            sb.append(if (m < 10) "0$m" else m.toString()).append(" ").append(if (pm) "PM" else "AM")
        }
        return sb.toString()
    }

    /**
     * @return TRUE if the user has selected 24 hour format else returns FALSE
     */
    @JvmStatic
    fun is24HourFormat(): Boolean {
        return DateFormat.is24HourFormat(MainApplication.getApplication())
    }

}
