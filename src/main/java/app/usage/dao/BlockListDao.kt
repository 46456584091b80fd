/*
 * Declares the Room queries over new_block_list_2, which stores blocked notifications: a replacing
 * insert, reads filtered by post time or package, counts, and deletes by id, by package or by one
 * exact row. The suspend methods run once per call; each Flow method emits again whenever the
 * table changes.
 */
package app.usage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import model.BlockNotify

/**
 * Blocked notifications in new_block_list_2; BlockListDaoImpl holds the generated code.
 */
@Dao
interface BlockListDao {

    /**
     * A row that clashes on a unique key is replaced; the result is the new row's rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: BlockNotify): Long

    /**
     * Returns one row per package among those posted strictly after postTime, newest first, with
     * at most limit rows.
     */
    @Query("SELECT * FROM new_block_list_2 WHERE notify_post_time > :postTime GROUP BY pkg_name ORDER BY notify_post_time DESC LIMIT :limit")
    fun observeGroupedByPkg(postTime: Long, limit: Int): Flow<List<BlockNotify>>

    /**
     * The same grouped query as observeGroupedByPkg, run once.
     */
    @Query("SELECT * FROM new_block_list_2 WHERE notify_post_time > :postTime GROUP BY pkg_name ORDER BY notify_post_time DESC LIMIT :limit")
    suspend fun getGroupedByPkg(postTime: Long, limit: Int): List<BlockNotify>

    @Query("SELECT count(*) FROM new_block_list_2")
    suspend fun count(): Int?

    @Query("DELETE FROM new_block_list_2 WHERE notify_id IN (:ids)")
    suspend fun deleteByNotifyIds(ids: List<Int>): Int

    @Query("SELECT count(*) FROM new_block_list_2 WHERE notify_post_time > :postTime ORDER BY notify_post_time")
    suspend fun countAfter(postTime: Long): Int?

    @Query("DELETE FROM new_block_list_2 WHERE pkg_name = :pkgName AND notify_id = :notifyId AND notify_post_time = :postTime")
    suspend fun deleteNotify(pkgName: String?, notifyId: Int, postTime: Long): Int

    /**
     * Unlike getGroupedByPkg, a package may appear many times here.
     */
    @Query("SELECT * FROM new_block_list_2 WHERE notify_post_time > :postTime ORDER BY notify_post_time DESC LIMIT :limit")
    suspend fun getAfter(postTime: Long, limit: Int): List<BlockNotify>

    /**
     * In SQL, comparing with a null pkgName matches no row, so null deletes nothing.
     */
    @Query("DELETE FROM new_block_list_2 WHERE pkg_name = :pkgName")
    suspend fun deleteByPkgName(pkgName: String?): Int

    @Query("SELECT * FROM new_block_list_2 WHERE pkg_name = :pkgName ORDER BY notify_post_time DESC")
    fun observeByPkgName(pkgName: String?): Flow<List<BlockNotify>>

    @Query("SELECT * FROM new_block_list_2 WHERE notify_post_time > :postTime ORDER BY notify_post_time DESC")
    fun observeAfter(postTime: Long): Flow<List<BlockNotify>>

    @Query("DELETE FROM new_block_list_2 WHERE pkg_name IN (:pkgNames)")
    suspend fun deleteByPkgNames(pkgNames: List<String>): Int
}
