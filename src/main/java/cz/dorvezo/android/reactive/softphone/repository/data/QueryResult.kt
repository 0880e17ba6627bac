package cz.dorvezo.android.reactive.softphone.repository.data

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import cz.dorvezo.android.paging.mediator.room.RoomMediatorAdapter
import cz.dorvezo.android.paging.mediator.room.RoomMediatorEntity
import kotlinx.coroutines.flow.Flow

/**
 * Represents a data query result (list) that can be accessed in few different ways.
 */
interface QueryResult<T : Any> {
  /**
   * Gets all items from query as read-only list.
   */
  suspend fun asList(): List<T>

  /**
   * Helper to convert the result set repeatedly into the flow.
   */
  fun asFlow(): Flow<List<T>>

  /**
   * Convenience method to get the paging source factory.
   */
  fun asPagingSourceFactory(): () -> PagingSource<Int, T>

  /**
   * Special case with remote mediator support.
   */
  fun <Entity : RoomMediatorEntity, Output : RoomMediatorEntity> asPagingSourceFactory(
      adapter: RoomMediatorAdapter<out RoomDatabase, T, Entity, Output>
  ): () -> PagingSource<Int, Output>
}
