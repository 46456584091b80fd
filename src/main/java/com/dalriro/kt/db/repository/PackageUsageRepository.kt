/*
 * Reads and deletes BlockNotify rows by package through the block-list DAO.
 */
package com.dalriro.kt.db.repository

import app.usage.dao.BlockListDao
import model.BlockNotify
import kotlinx.coroutines.flow.Flow

class PackageUsageRepository(private val dao: BlockListDao) {
    /**
     * Always passes 0L as the DAO's first argument, so callers control only the limit.
     */
    fun getRecentUsage(limit: Int): Flow<List<BlockNotify>> = dao.observeGroupedByPkg(0L, limit)
    fun getUsageByPackage(pkg: String): Flow<List<BlockNotify>> = dao.observeByPkgName(pkg)
    suspend fun deleteByPackage(packageName: String) = dao.deleteByPkgName(packageName)
}
