/*
 * Finds an item's position by key in either a plain list or a paging list, using a caller-supplied
 * key function. The drag-and-drop state uses it to find the dragged item again after the list
 * changes.
 */
package cz.dorvezo.android.reactive.softphone.compose.draggable.state

import androidx.paging.compose.LazyPagingItems

interface DraggableListSnapshot {

    fun indexOf(key: Any): Int

    companion object {

        fun <T> List<T>.snapshot(
            keys: (T) -> Any?,
        ): DraggableListSnapshot = object : DraggableListSnapshot {
            override fun indexOf(key: Any): Int = this@snapshot.indexOfFirst { key == keys(it) }
        }

        /**
         * Provide a snapshot of the current LazyPagingItems, see [DraggableListSnapshot]
         */
        fun <T : Any> LazyPagingItems<T>.snapshot(
            keys: (T) -> Any?,
        ): DraggableListSnapshot = object : DraggableListSnapshot {
            // Unloaded paging placeholders are null and never match. A key that is absent gives
            // -1, as indexOfFirst does.
            override fun indexOf(key: Any): Int =
                itemSnapshotList.indexOfFirst { key == it?.let(keys) }
        }
    }
}
