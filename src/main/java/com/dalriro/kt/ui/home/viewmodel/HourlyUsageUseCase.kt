/*
 * Turns a day's raw notification and screen-time records into daily totals by walking the 24
 * one-hour windows that start at dayStart. Both overrides scan every record once per hour and add
 * only the part that falls inside that hour, so anything outside the day is dropped. In debug
 * builds each hour's figure and the total are logged.
 */
package com.dalriro.kt.ui.home.viewmodel

import android.text.format.DateUtils
import com.dalriro.kt.db.repository.NotifyUsageRepository
import com.dalriro.kt.db.repository.TimeUsageRepository
import com.dalriro.kt.db.repository.UsageFlowUseCase
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.utils.LogUtils
import kotlinx.coroutines.CoroutineDispatcher
import model.NotifyUsage
import model.TimeUsage

class HourlyUsageUseCase(
    timeUsageRepository: TimeUsageRepository,
    notifyUsageRepository: NotifyUsageRepository,
    dispatcher: CoroutineDispatcher,
) : UsageFlowUseCase<Long, Int>(
    timeUsageRepository,
    notifyUsageRepository,
    dispatcher,
) {

    /**
     * total count
     */
    override fun buildNotifyResult(result: List<NotifyUsage>, dayStart: Long): Int {
        // Each notification is counted in the one hour whose half-open range [hourStart, hourEnd)
        // holds its time. With dayStart at midnight, 09:59:59 goes to hour 9 and 10:00:00 goes to
        // hour 10. An empty list returns 0 without looping.
        var totalCount = 0
        if (result.isNotEmpty()) {
            for (i in 0..23) {
                var count = 0
                val hourStart = dayStart + i * DateUtils.HOUR_IN_MILLIS
                val hourEnd = hourStart + DateUtils.HOUR_IN_MILLIS
                for (usage in result) {
                    if ((hourStart <= usage.notifyTime && usage.notifyTime < hourEnd)) {
                        count++
                    }
                }
                totalCount += count
                if (DebugFlags.isDebug) {
                    LogUtils.getInstance().logDebug(
                        "",
                        "fetchNotifyUsage : hour($i, ${i + 1}) = " + count / 1000 + " s",
                    )
                }
            }
        }
        if (DebugFlags.isDebug) {
            LogUtils.getInstance().logDebug(
                "",
                "fetchNotifyUsage : totalCount = $totalCount",
            )
        }
        return totalCount
    }

    /**
     * total time
     */
    override fun buildTimeResult(dayStart: Long, time: List<TimeUsage>): Long {
        var totalTime: Long = 0
        if (time.isNotEmpty()) {
            for (i in 0..23) {
                var hourTime = 0L
                val hourStart = dayStart + i * DateUtils.HOUR_IN_MILLIS
                val hourEnd = hourStart + DateUtils.HOUR_IN_MILLIS
                for (timeUsage in time) {
                    val end = timeUsage.endTime
                    val start = timeUsage.startTime
                    // Only records overlapping this hour contribute, and the branches below clip
                    // the record to the hour. Example with dayStart at midnight and a session from
                    // 09:50 to 10:20: hour 9 takes the second branch and adds 10 minutes, hour 10
                    // takes the first and adds 20, giving 30 minutes in total.
                    if (end > hourStart && start < hourEnd) {
                        if (start <= hourStart && end <= hourEnd) {
                            hourTime += end - hourStart
                        } else if (start >= hourStart && end >= hourEnd) {
                            hourTime += hourEnd - start
                        } else if (start >= hourStart && end <= hourEnd) {
                            hourTime += end - start
                        } else {
                            // Reached only when the record starts before the hour and ends after
                            // it, so the full hour is counted.
                            hourTime += DateUtils.HOUR_IN_MILLIS
                        }
                    }
                }
                totalTime += hourTime
                if (DebugFlags.isDebug) {
                    LogUtils.getInstance().logDebug(
                        "",
                        "fetchUsageTime : hour($i, ${i + 1}) = " + hourTime / 1000 + " s",
                    )
                }
            }
        }
        if (DebugFlags.isDebug) {
            LogUtils.getInstance().logDebug(
                "",
                "fetchUsageTime : totalTime = " + totalTime / 1000 + "s",
            )
        }
        return totalTime
    }
}
