/*
 * Turns epoch-millisecond timestamps into display strings with fixed US-locale patterns in the
 * default time zone, and picks a relative label for list rows. formatRelativeTime chooses between
 * just now, one minute, clock time, yesterday, month/day and full date, using isYesterday and the
 * plain formatters. Each call builds its own SimpleDateFormat.
 */
package com.dalriro.utils

import android.text.format.DateUtils
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.notifyblocker.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateTimeUtils {

    fun formatTime(time: Long): String {
        val simpleDateFormat = SimpleDateFormat("HH:mm", Locale.US)
        val date = Date(time)
        return simpleDateFormat.format(date)
    }

    fun formatMonthDay(time: Long): String {
        val simpleDateFormat = SimpleDateFormat("MM/dd", Locale.US)
        val date = Date(time)
        return simpleDateFormat.format(date)
    }

    fun formatDate(time: Long): String {
        val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.US)
        val date = Date(time)
        return simpleDateFormat.format(date)
    }

    // The name some callers use for formatDate.
    fun getDateString(time: Long): String = formatDate(time)

    fun formatDateTime(time: Long): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val date = Date(time)
        return simpleDateFormat.format(date)
    }

    /**
     * A future time makes the difference negative, so it is replaced by the current time itself,
     * which is too large to pass the minute checks. Examples: 30 s ago today gives just now, 90 s
     * ago gives one minute, 3 h ago today gives HH:mm, 10 days ago gives MM/dd and 400 days ago
     * gives yyyy/MM/dd.
     */
    fun formatRelativeTime(time: Long): String {
        var durationMillis = System.currentTimeMillis() - time
        if (durationMillis < 0) {
            durationMillis = System.currentTimeMillis()
        }
        if (DateUtils.isToday(time)) {
            if (durationMillis < DateUtils.MINUTE_IN_MILLIS) {
                return MainApplication.getApplication().getString(R.string.main_date_just_now)
            } else if (durationMillis >= DateUtils.MINUTE_IN_MILLIS
                    && durationMillis < 2 * DateUtils.MINUTE_IN_MILLIS) {
                return MainApplication.getApplication().getString(R.string.main_date_one_minute)
            } else {
                return formatTime(time)
            }
        } else if (isYesterday(time)) {
            return MainApplication.getApplication().getString(R.string.main_date_yesterday)
        } else if (durationMillis >= 364 * DateUtils.DAY_IN_MILLIS) {
            return formatDate(time)
        } else {
            return formatMonthDay(time)
        }
    }

    fun isToday(time: Long): Boolean {
        return DateUtils.isToday(time)
    }

    /**
     * Rejects anything older than 48 hours. It then compares the day string of time with that of
     * now minus one calendar day; at 08:00 on the 10th, 23:00 on the 9th matches.
     */
    fun isYesterday(time: Long): Boolean {
        val age = System.currentTimeMillis() - time
        if (age > 48 * DateUtils.HOUR_IN_MILLIS) {
            return false
        }
        val inputTimeString = formatDate(time)
        val calendar: Calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        val yesterdayTimeString = formatDate(calendar.timeInMillis)
        return inputTimeString == yesterdayTimeString
    }
}
