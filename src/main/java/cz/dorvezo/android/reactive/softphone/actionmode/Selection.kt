/*
 * Keeps a keyed map of selected items in a state flow, so collectors of selected get a fresh item
 * list after each change to the map. The remaining members read or change that current map
 * directly, without suspending.
 */
package cz.dorvezo.android.reactive.softphone.actionmode

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

open class Selection<Key, Item> {
    private val _selected = MutableStateFlow<Map<Key, Item>>(mutableMapOf())
    val selected: Flow<List<Item>> = _selected.map { it.values.toList() }

    fun setSelected(key: Key, item: Item) {
        _selected.update {
            // Adding an existing key replaces its item, so the count stays unchanged.
            it + (key to item)
        }
    }

    fun getSelected(key: Key): Item? {
        return _selected.value.get(key)
    }

    val selectedItems: List<Item> get() {
        return _selected.value.values.toList()
    }

    fun getSelectedCount(): Int {
        return _selected.value.count()
    }

    fun isSelected(key: Key): Boolean {
        return _selected.value.containsKey(key)
    }

    fun removeSelected(key: Key) {
        _selected.update {
            it - key
        }
    }

    fun clear() {
        _selected.update {
            mutableMapOf()
        }
    }
}
