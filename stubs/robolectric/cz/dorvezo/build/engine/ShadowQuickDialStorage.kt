package cz.dorvezo.build.engine

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Xml
import cz.dorvezo.softphone.quickdial.QuickDialContract
import cz.dorvezo.softphone.quickdial.QuickDialItem
import cz.dorvezo.softphone.quickdial.QuickDialStorage
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.util.UUID

/**
 * Engine stand-in (a Robolectric shadow): the engine's quick dial store. It keeps the entries (nodes of
 * [ShadowQuickDialItem]) in order; merging an item without an id gives it a new one and appends it, merging one with a
 * known id replaces that entry's values. Items handed out are copies. Every change calls the face's onStorageChanged,
 * as the engine does. save() writes the entries to QuickDials.xml in the app's files; a new store reads that file back.
 */
@Implements(QuickDialStorage::class)
class ShadowQuickDialStorage {
    @RealObject lateinit var storage: QuickDialStorage
    private val entries = ArrayList<Xml>()

    @Implementation
    fun construct() {
        Xml.load(file())?.children?.forEach { entries += EngineAccounts.copy(it) }
    }

    @Implementation
    fun getItemCount(): Int = entries.size

    @Implementation
    fun getItemId(index: Int): String = entries[index].getChildValue(QuickDialContract.ID).orEmpty()

    @Implementation
    fun getItemIndex(id: String): Int = entries.indexOfFirst { it.getChildValue(QuickDialContract.ID) == id }

    @Implementation
    fun getItem(index: Int): QuickDialItem? =
        entries.getOrNull(index)?.let { ShadowQuickDialItem.faceOf(EngineAccounts.copy(it)) }

    @Implementation
    fun deleteItem(id: String): QuickDialItem? {
        val index = getItemIndex(id)
        if (index == -1) return null
        val removed = entries.removeAt(index)
        changed()
        return ShadowQuickDialItem.faceOf(removed)
    }

    @Implementation
    fun moveItem(targetIndex: Int, newTargetIndex: Int) {
        if (targetIndex !in entries.indices || newTargetIndex !in entries.indices || targetIndex == newTargetIndex) return
        entries.add(newTargetIndex, entries.removeAt(targetIndex))
        changed()
    }

    /** True when the store changed. */
    @Implementation
    fun mergeItem(quickDialItem: QuickDialItem): Boolean {
        val node = ShadowQuickDialItem.nodeOf(quickDialItem) ?: return false
        var id = node.getChildValue(QuickDialContract.ID)
        if (id.isNullOrEmpty()) {
            id = UUID.randomUUID().toString()
            node.replaceChild(QuickDialContract.ID, id)
        }
        val index = getItemIndex(id)
        if (index == -1) {
            entries += EngineAccounts.copy(node)
        } else {
            val entry = entries[index]
            val before = entry.toString()
            for (child in node.children) {
                entry.removeChild(child.name)
                entry.addChild(EngineAccounts.copy(child))
            }
            if (entry.toString() == before) return false
        }
        changed()
        return true
    }

    @Implementation
    fun save() {
        val root = Xml("quickDials")
        entries.forEach { root.addChild(EngineAccounts.copy(it)) }
        root.save(file())
    }

    private fun changed() = ReflectionHelpers.callInstanceMethod<Unit>(storage, "onStorageChanged")

    private fun file() = File(AndroidUtil.getContext().filesDir, "QuickDials.xml")
}
