package com.dalriro.kt.ui.statistics

import com.dalriro.kt.util.TimeFormatter
import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * X-axis labels of the hourly charts: the bar's x value is the hour of the day.
 */
class DateAxisFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        // Fractional x values are truncated, so 13.7 formats as hour 13.
        return TimeFormatter.formatHour(value.toInt())
    }
}
