/*
 * Reads and writes time-usage rows through the DAO, with reads returned as a Flow.
 */
package com.dalriro.kt.db.repository

import app.usage.dao.TimeUsageDao
import model.TimeUsage
import kotlinx.coroutines.flow.Flow

class TimeUsageRepository(private val timeDao: TimeUsageDao) {
    /**
     * The type argument is fixed at 1, and the time is passed through unchanged.
     */
    fun getTimeUsage(time: Long): Flow<List<TimeUsage>> = timeDao.getByType(1, time)
    suspend fun insertTimeUsage(timeUsage: TimeUsage) = timeDao.insert(timeUsage)
    suspend fun updateTimeUsage(time: Long, newType: Int) = timeDao.update(time, newType)
}
