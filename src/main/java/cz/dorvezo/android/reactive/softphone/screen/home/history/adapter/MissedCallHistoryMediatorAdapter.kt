/*
 * Pages a locally cached list of call conversations, limited to missed calls. RoomMediatorAdapter
 * gets the Dao through getDao and turns each Conversation into a row through mapToEntity, which
 * stores the refresh key it is given. The Dao then serves rows whose stored last_call_result is
 * 'Missed', sorted by that key, and can count or clear them.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.history.adapter

import androidx.paging.PagingSource
import androidx.room.Query

import cz.dorvezo.android.paging.mediator.room.RoomMediatorAdapter
import cz.dorvezo.android.paging.mediator.room.RoomMediatorDao
import cz.dorvezo.android.reactive.softphone.repository.ConversationsRepository.Conversation
import cz.dorvezo.android.reactive.softphone.repository.ConversationsRepository.Conversation.Calls
import cz.dorvezo.android.reactive.softphone.room.RoomMediatorsDb

class MissedCallHistoryMediatorAdapter(database: RoomMediatorsDb) :
    RoomMediatorAdapter<RoomMediatorsDb, Conversation, MissedCallHistoryMediatorAdapter.Entity, MissedCallHistoryMediatorAdapter.Entity>(database) {

    @androidx.room.Dao
    interface Dao : RoomMediatorDao<Entity, Entity> {

        @Query("SELECT * FROM missed_calls_history WHERE last_call_result = 'Missed' ORDER BY refresh_key ASC")
        override fun pagingSource(): PagingSource<Int, Entity>

        /**
         * Counts listed rows with a key below refreshKey, which is that key's position in the
         * ordered list; with missed rows at keys 0, 2 and 3, count(3) returns 2.
         */
        @Query("SELECT COUNT(refresh_key) FROM missed_calls_history WHERE last_call_result = 'Missed' AND refresh_key < :refreshKey")
        override suspend fun count(refreshKey: Int): Int

        @Query("DELETE FROM missed_calls_history")
        override suspend fun delete()
    }

    @androidx.room.Entity(
        tableName = "missed_calls_history"
    )
    class Entity : CallHistoryEntity {
        constructor()

        /**
         * Copies a Calls conversation field by field, keeping lastActivity as its toString text;
         * any other Conversation type throws ClassCastException at the cast.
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

    override fun getDao(database: RoomMediatorsDb): Dao = database.callHistoryMissedCallsDao()
    override fun mapToEntity(refreshKey: Int, data: Conversation): Entity = Entity(refreshKey, data)
}
