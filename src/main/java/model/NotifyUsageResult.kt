package model

import com.dalriro.kt.ui.statistics.StatisticsModel
import com.github.mikephil.charting.data.BarEntry

/**
 * Today's notifications: one bar per hour (x = hour, y = count), the total, the per-app counts and
 * the busiest hour. countSum is the sum the per-app rows are measured against.
 */
class NotifyUsageResult(
    val totalNotificationCount: Int,
    val dayUsages: List<BarEntry>?,
    val countSum: Int,
    val appNotificationCounts: List<StatisticsModel.StatisticsEntry>?,
    val maxHourlyNotificationCount: Int,
    val maxHourOfDay: Int,
)
