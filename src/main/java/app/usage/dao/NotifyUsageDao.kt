package app.usage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import model.NotifyUsage

/**
 * One row per posted notification in notify_usage; NotifyUsageDaoImpl holds the generated code.
 */
@Dao
interface NotifyUsageDao {

    /**
     * Aborts on a duplicate key and returns the new rowid; an id of 0 lets SQLite assign one.
     */
    @Insert
    suspend fun insert(usage: NotifyUsage): Long

    /**
     * Rows posted at or after time, oldest first; excludeOngoing leaves out the notifications that
     * could not be cleared.
     */
    @Query("SELECT * FROM notify_usage WHERE time >= :time AND (:excludeOngoing = 0 OR ongoing = 0) ORDER BY time")
    fun getNotifyUsage(time: Long, excludeOngoing: Boolean): Flow<List<NotifyUsage>>

    /**
     * Returns how many rows were deleted: 0 when no row has this id.
     */
    @Query("DELETE FROM notify_usage WHERE _id = :id")
    suspend fun deleteById(id: Long): Int
}
