/*
 * Thin suspend wrappers that pass app-detail inserts, lookups and deletions straight to the DAO,
 * adding no logic of their own.
 */
package com.dalriro.kt.db.repository

import app.usage.dao.AppDetailDao
import model.AppDetail

class AppRepository(private val dao: AppDetailDao) {
    suspend fun insertApp(app: AppDetail) = dao.insert(app)
    suspend fun getAppsAfter(insertTime: Long) = dao.getAppsAfter(insertTime)
    suspend fun deleteAppByPackage(packageName: String) = dao.deleteByPackage(packageName)
    suspend fun getAllApps() = dao.getAll()
    suspend fun getAppByPackage(packageName: String) = dao.getByPackage(packageName)
}
