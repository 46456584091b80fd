package app.usage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import model.TimeUsage

/**
 * Screen unlock-to-lock periods in time_usage; TimeUsageDaoImpl holds the generated code.
 */
@Dao
interface TimeUsageDao {

    /** Periods of the type that had not ended before time, oldest first. */
    @Query("SELECT * FROM time_usage WHERE type = :type AND lock_time > :time ORDER BY unlock_time")
    fun getByType(type: Int, time: Long): Flow<List<TimeUsage>>

    /**
     * Returns the new rowid; an id of 0 lets SQLite assign the next one.
     */
    @Insert
    suspend fun insert(timeUsage: TimeUsage): Long

    /**
     * Ends the newest period at lockTime and gives it the new type, unless it already has that
     * type.
     */
    @Query("UPDATE time_usage SET lock_time = :lockTime, type = :newType WHERE _id = (SELECT max(_id) FROM time_usage) AND type <> :newType")
    suspend fun update(lockTime: Long, newType: Int): Int
}
