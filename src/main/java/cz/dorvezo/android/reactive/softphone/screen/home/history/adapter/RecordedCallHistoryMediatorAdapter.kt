/*
 * Pages a locally cached list of call conversations, limited to those with a recording. As in the
 * missed-call adapter, RoomMediatorAdapter gets the Dao through getDao and builds rows through
 * mapToEntity with the refresh key it supplies. The Dao filters on has_recording = 1, which
 * matches the 1 Room stores for a true hasRecording, and it counts or clears rows of
 * recorded_calls_history.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.history.adapter

import androidx.paging.PagingSource
import androidx.room.Query

import cz.dorvezo.android.paging.mediator.room.RoomMediatorAdapter
import cz.dorvezo.android.paging.mediator.room.RoomMediatorDao
import cz.dorvezo.android.reactive.softphone.repository.ConversationsRepository.Conversation
import cz.dorvezo.android.reactive.softphone.repository.ConversationsRepository.Conversation.Calls
import cz.dorvezo.android.reactive.softphone.room.RoomMediatorsDb

class RecordedCallHistoryMediatorAdapter(database: RoomMediatorsDb) :
    RoomMediatorAdapter<RoomMediatorsDb, Conversation, RecordedCallHistoryMediatorAdapter.Entity, RecordedCallHistoryMediatorAdapter.Entity>(database) {

    @androidx.room.Dao
    interface Dao : RoomMediatorDao<Entity, Entity> {

        /**
         * Only rows with a recording are listed, ordered by refresh key.
         */
        @Query("SELECT * FROM recorded_calls_history WHERE has_recording = 1 ORDER BY refresh_key ASC")
        override fun pagingSource(): PagingSource<Int, Entity>

        /**
         * Gives the number of recorded rows ordered before refreshKey; with recorded rows at keys
         * 1, 4 and 6, count(5) returns 2.
         */
        @Query("SELECT COUNT(refresh_key) FROM recorded_calls_history WHERE has_recording = 1 AND refresh_key < :refreshKey")
        override suspend fun count(refreshKey: Int): Int

        /**
         * Empties the whole table, including rows without a recording.
         */
        @Query("DELETE FROM recorded_calls_history")
        override suspend fun delete()
    }

    @androidx.room.Entity(
        tableName = "recorded_calls_history"
    )
    class Entity : CallHistoryEntity {
        constructor()

        /**
         * A Conversation that is not Calls throws ClassCastException at the cast; every field,
         * including missedCalls, is copied unchanged.
         */
        constructor(key: Int, data: Conversation) {
            data as Calls
            refreshKey = key
            id = data.id
            name = data.displayName
            uri = data.uri.value
            hasRecording = data.hasRecordings
            lastCallTimestamp = data.lastActivity.toString()
            lastCallResult = data.lastCallResult
            lastCallDirection = data.lastCallDirection
            missedCalls = data.missedCallsCount
        }
    }

    override fun getDao(database: RoomMediatorsDb): Dao = database.callHistoryRecordedCallsDao()
    override fun mapToEntity(refreshKey: Int, data: Conversation): Entity = Entity(refreshKey, data)
}
