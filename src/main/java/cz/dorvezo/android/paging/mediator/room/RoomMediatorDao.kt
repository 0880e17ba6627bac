/*
 * These are the storage calls the adapter forwards: bulk insert, a paging source, a count by
 * refresh key, and full deletion.
 */
package cz.dorvezo.android.paging.mediator.room

import androidx.paging.PagingSource

interface RoomMediatorDao<Entity : RoomMediatorEntity, Output : RoomMediatorEntity> {
    suspend fun insert(entities: List<Entity>)
    fun pagingSource(): PagingSource<Int, Output>
    suspend fun count(refreshKey: Int): Int
    suspend fun delete()
}
