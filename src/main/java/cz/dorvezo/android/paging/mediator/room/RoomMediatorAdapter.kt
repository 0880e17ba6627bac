/*
 * Sends inserts, paging, counting and clearing of one entity type to the DAO that a subclass
 * supplies for the held database, calling getDao again for every operation.
 */
package cz.dorvezo.android.paging.mediator.room

import androidx.paging.PagingSource
import androidx.room.RoomDatabase

abstract class RoomMediatorAdapter<Db : RoomDatabase, Input, Entity : RoomMediatorEntity, Output : RoomMediatorEntity>(
    val database: Db
) {
    abstract fun mapToEntity(refreshKey: Int, data: Input): Entity

    abstract fun getDao(database: Db): RoomMediatorDao<Entity, Output>

    suspend fun insert(data: List<Entity>) {
        getDao(database).insert(data)
    }

    fun select(): PagingSource<Int, Output> {
        return getDao(database).pagingSource()
    }

    /**
     * With no argument this passes Int.MAX_VALUE, and the DAO decides how that key limits the
     * count.
     */
    suspend fun count(refreshKey: Int = ALL_KEYS): Int {
        return getDao(database).count(refreshKey)
    }

    suspend fun clearAll() {
        getDao(database).delete()
    }

    companion object {
        // Default refresh key passed to count()
        const val ALL_KEYS = Int.MAX_VALUE
    }
}
