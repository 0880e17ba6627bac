/*
 * Declares Room queries on the contact search history table: upsert, newest-first observation,
 * full clear and trimming.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.adapter

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * Must equal ContactSearchHistoryEntity.TABLE_NAME, which getAll uses; the other queries read this
 * copy.
 */
private const val TABLE_NAME = "contact_search_history"

@Dao
interface ContactSearchHistoryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(contactSearchHistoryEntity: ContactSearchHistoryEntity)

    @Query("SELECT * FROM ${ContactSearchHistoryEntity.TABLE_NAME} ORDER BY timeStamp DESC")
    fun getAll(): Flow<List<ContactSearchHistoryEntity>>

    @Query("DELETE FROM $TABLE_NAME")
    suspend fun delete()

    // Removes the entry at position 6 (newest first)
    @Query("""
        DELETE FROM $TABLE_NAME
        WHERE `query` IN (
            SELECT `query`
            FROM $TABLE_NAME
            ORDER BY timeStamp DESC
            LIMIT 1 OFFSET 5
        )
    """)
    /**
     * Deletes at most one row per call: with five or fewer rows the subquery is empty, and with
     * eight rows the seventh and eighth remain.
     */
    suspend fun removeOldData()
}
