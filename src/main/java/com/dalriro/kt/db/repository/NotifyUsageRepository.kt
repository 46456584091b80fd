/*
 * Forwards notification-usage reads and deletes to the DAO. Reads come back as a Flow, and
 * deletion by id is a one-shot suspend call.
 */
package com.dalriro.kt.db.repository

import app.usage.dao.NotifyUsageDao
import model.NotifyUsage
import kotlinx.coroutines.flow.Flow

class NotifyUsageRepository(private val notifyUsageDao: NotifyUsageDao) {

    /**
     * excludeOngoing is passed through unchanged to the DAO query.
     */
    fun getNotifyUsage(time: Long, excludeOngoing: Boolean): Flow<List<NotifyUsage>> = notifyUsageDao.getNotifyUsage(time, excludeOngoing)
    suspend fun deleteNotifyUsage(id: Long) = notifyUsageDao.deleteById(id)
}
