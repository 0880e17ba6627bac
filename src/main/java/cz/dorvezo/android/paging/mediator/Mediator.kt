/*
 * Defines a paging contract over a key type: a mediator holds a mutable LoadState window, canLoad
 * checks whether a load type may proceed, and load performs it as a suspend call.
 */
package cz.dorvezo.android.paging.mediator

interface Mediator<Key> {

    var loadState: LoadState<Key>

    fun canLoad(type: LoadType<Key>): Boolean

    suspend fun load(type: LoadType<Key>)

    data class LoadState<Key>(
        val totalCount: Int,
        val startKey: Key,
        val endKey: Key
    )

    sealed interface LoadType<Key> {
        val loadSize: Int

        data class Append<Key>(override val loadSize: Int) : LoadType<Key>
        data class Prepend<Key>(override val loadSize: Int) : LoadType<Key>
        data class Refresh<Key>(override val loadSize: Int, val key: Key) : LoadType<Key>
    }

}
