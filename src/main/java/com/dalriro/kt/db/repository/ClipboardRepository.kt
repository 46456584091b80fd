/*
 * Exposes clipboard history to callers as a DAO-backed Flow, plus a one-shot suspend count.
 */
package com.dalriro.kt.db.repository

import app.usage.dao.ClipboardHistoryDao
import model.ClipboardHistory
import kotlinx.coroutines.flow.Flow

class ClipboardRepository(private val clipboardHistoryDao: ClipboardHistoryDao) {
    fun getHistory(): Flow<List<ClipboardHistory>> = clipboardHistoryDao.getAll()
    suspend fun countHistory(): Int = clipboardHistoryDao.count()
}
