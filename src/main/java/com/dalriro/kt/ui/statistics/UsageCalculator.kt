package com.dalriro.kt.ui.statistics

import com.dalriro.kt.db.repository.NotifyUsageRepository
import com.dalriro.kt.db.repository.TimeUsageRepository
import java.util.concurrent.atomic.AtomicBoolean
import model.TimeUsage

/**
 * Turns screen events into screen-time rows: an unlock stores an open period (type 0), the next
 * screen-off ends the newest period and gives it type 1, the type the statistics read.
 */
class UsageCalculator(
    private val timeUsageRepository: TimeUsageRepository,
    notifyUsageRepository: NotifyUsageRepository,
) {
    /**
     * Kept only in memory, so each new instance starts with no open period.
     */
    private val sessionOpen = AtomicBoolean(false)

    /** A second unlock event while a period is open (screen on, then user present) adds nothing. */
    suspend fun onScreenUnlocked(time: Long) {
        if (sessionOpen.compareAndSet(false, true)) {
            // Start and end are both time until the next screen-off ends the period.
            timeUsageRepository.insertTimeUsage(TimeUsage(time, time, 0))
        }
    }

    suspend fun onScreenLocked(time: Long) {
        // Cleared first so the next unlock can open a period even if this update fails.
        sessionOpen.set(false)
        timeUsageRepository.updateTimeUsage(time, 1)
    }
}
