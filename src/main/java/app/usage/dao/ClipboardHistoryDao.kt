/*
 * Declares Room access to clipboard_history: a batch insert, a newest-first Flow of all rows that
 * emits again on each change, and a one-shot row count.
 */
package app.usage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import model.ClipboardHistory

/**
 * Recorded clipboard texts in clipboard_history; ClipboardHistoryDaoImpl holds the generated code.
 */
@Dao
interface ClipboardHistoryDao {

    /**
     * Rows that clash on a key replace the stored ones.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(histories: List<ClipboardHistory>)

    @Query("SELECT * FROM clipboard_history ORDER BY time DESC")
    fun getAll(): Flow<List<ClipboardHistory>>

    @Query("SELECT count(*) FROM clipboard_history")
    suspend fun count(): Int
}
