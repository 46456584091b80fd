package model

import com.github.mikephil.charting.data.BarEntry

/**
 * Today's screen time: one bar per hour (x = hour, y = minutes), the total and the largest hour.
 */
class TimeUsageResult(
    val hourUsages: List<BarEntry>?,
    val totalTimeMs: Long,
    val maxHourlyUsageMs: Long,
)
