/*
 * Declares the Room queries on app_detail_2; every method suspends and is carried out by
 * AppDetailDaoImpl. insert replaces a package's existing row, updateAll changes only rows that
 * already exist, and the readers filter on the checked flag and the time column.
 */
package app.usage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import model.AppDetail

/**
 * Per-app block choices in app_detail_2; AppDetailDaoImpl holds the generated code.
 */
@Dao
interface AppDetailDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(app: AppDetail): Long

    @Update
    suspend fun updateAll(apps: List<AppDetail>): Int

    /**
     * Strictly later: a row whose time equals insertTime is not returned.
     */
    @Query("SELECT * FROM app_detail_2 WHERE time > :insertTime")
    suspend fun getAppsAfter(insertTime: Long): List<AppDetail>

    @Query("DELETE FROM app_detail_2 WHERE pkg_name = :packageName")
    suspend fun deleteByPackage(packageName: String): Int

    @Query("SELECT * FROM app_detail_2")
    suspend fun getAll(): List<AppDetail>

    /**
     * Gives null when the package has no row.
     */
    @Query("SELECT * FROM app_detail_2 WHERE pkg_name = :packageName")
    suspend fun getByPackage(packageName: String): AppDetail?

    /** Apps whose notifications are blocked. */
    @Query("SELECT count(*) FROM app_detail_2 WHERE checked = 1")
    suspend fun countAll(): Int

    /** The most recently blocked apps, newest first. */
    @Query("SELECT * FROM app_detail_2 WHERE checked = 1 AND time > :time ORDER BY time DESC LIMIT :count")
    suspend fun topList(time: Long, count: Int): List<AppDetail>
}
