package com.dalriro.kt.ui.statistics

/**
 * Per-app notification counts of the statistics screen.
 */
object StatisticsModel {
    /**
     * One app's count; CombineUsageUseCase sorts these by count, highest first.
     */
    class StatisticsEntry(val packageName: String, val count: Int)
}
