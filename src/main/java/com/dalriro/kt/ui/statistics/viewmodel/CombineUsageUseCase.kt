/*
 * Builds hour-by-hour results for the 24 hours that start at params. Screen-time sessions are cut
 * into hourly buckets, and the ms totals become bar values in minutes. Notifications inside the
 * day are counted per hour and per app.
 */
package com.dalriro.kt.ui.statistics.viewmodel

import com.dalriro.kt.db.repository.NotifyUsageRepository
import com.dalriro.kt.db.repository.TimeUsageRepository
import com.dalriro.kt.db.repository.UsageFlowUseCase
import com.dalriro.kt.ui.statistics.StatisticsModel
import com.github.mikephil.charting.data.BarEntry
import kotlinx.coroutines.CoroutineDispatcher
import model.NotifyUsage
import model.NotifyUsageResult
import model.TimeUsage
import model.TimeUsageResult

/**
 * Both cards of the statistics screen for the day starting at params, hour by hour.
 */
class CombineUsageUseCase(
    timeUsageRepository: TimeUsageRepository,
    notifyUsageRepository: NotifyUsageRepository,
    dispatcher: CoroutineDispatcher,
) : UsageFlowUseCase<TimeUsageResult, NotifyUsageResult>(
    timeUsageRepository,
    notifyUsageRepository,
    dispatcher,
) {

    /**
     * Example with params at midnight and one session from 9:50 to 10:20: hour 9 adds min(10:20,
     * 10:00) − max(9:50, 9:00) = 10 min; hour 10 adds 20 min; every other hour gives a negative
     * span, which coerceAtLeast turns into 0.
     */
    override fun buildTimeResult(params: Long, timeList: List<TimeUsage>): TimeUsageResult {
        val hours = LongArray(24)
        for (i in 0..23) {
            val hourStart = params + i * HOUR
            val hourEnd = hourStart + HOUR
            // Each session adds the part of it that lies inside this hour.
            for (usage in timeList) {
                hours[i] += (minOf(usage.endTime, hourEnd) - maxOf(usage.startTime, hourStart)).coerceAtLeast(0)
            }
        }
        // The entries are null when no hour holds any time.
        val entries = if (hours.any { it > 0 }) {
            hours.mapIndexed { hour, ms -> BarEntry(hour.toFloat(), ms / 60000f) }
        } else {
            null
        }
        // Total ms of the day and the largest single hour in ms.
        return TimeUsageResult(entries, hours.sum(), hours.maxOrNull() ?: 0)
    }

    override fun buildNotifyResult(notifyList: List<NotifyUsage>, params: Long): NotifyUsageResult {
        // Keeps the half-open window [params, params + 24 h), so each index computed below falls
        // within 0..23.
        val dayList = notifyList.filter { it.notifyTime >= params && it.notifyTime < params + 24 * HOUR }
        val hours = IntArray(24)
        for (usage in dayList) {
            hours[((usage.notifyTime - params) / HOUR).toInt()]++
        }
        // Apps are sorted by count, highest first.
        val apps = dayList.groupingBy { it.pkgName }.eachCount().entries
            .sortedByDescending { it.value }
            .map { StatisticsModel.StatisticsEntry(it.key, it.value) }
        // maxByOrNull keeps the first maximum, so a tie goes to the earliest hour; with no
        // notifications every hour is 0 and the result is hour 0.
        val busiestHour = hours.indices.maxByOrNull { hours[it] } ?: 0
        return NotifyUsageResult(
            dayList.size,
            hours.mapIndexed { hour, count -> BarEntry(hour.toFloat(), count.toFloat()) },
            dayList.size,
            apps,
            hours[busiestHour],
            busiestHour,
        )
    }

    companion object {
        /**
         * One hour in milliseconds.
         */
        private const val HOUR = 3600000L
    }
}
