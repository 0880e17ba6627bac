package cz.dorvezo.build.engine

import cz.dorvezo.ali.Xml
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.DialActionItem
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow of Instance.Storage.DialAction): the custom dial actions the engine stores,
 * in the order they were first saved. Saving an item with the id of a stored one replaces it; an item without an id
 * is added under a new id. Items are handed out as copies ([ShadowDialActionItem]); a test acting as provisioning
 * adds nodes with [add].
 */
@Implements(Instance.Storage.DialAction::class)
class ShadowInstanceDialActionStorage {
    companion object {
        private val items = ArrayList<Xml>()
        private var nextId = 1

        @Implementation @JvmStatic @Synchronized
        fun getActionCount(): Int = items.size

        @Implementation @JvmStatic @Synchronized
        fun getActionItem(index: Int): DialActionItem = ShadowMergeableXml.newFace(DialActionItem::class.java, EngineAccounts.copy(items[index]))

        @Implementation @JvmStatic @Synchronized
        fun saveActionItem(item: DialActionItem): Boolean {
            add(EngineAccounts.copy(ShadowMergeableXml.node(item) ?: return false))
            return true
        }

        @Implementation @JvmStatic @Synchronized
        fun deleteDialAction(id: String?): DialActionItem? {
            val index = items.indexOfFirst { it.getChildValue(ShadowDialActionItem.ID) == id }
            if (index < 0) return null
            return ShadowMergeableXml.newFace(DialActionItem::class.java, items.removeAt(index))
        }

        /** Stores [xml] (a `dialAction` node) as the engine does a saved item; answers its id. */
        @Synchronized
        fun add(xml: Xml): String {
            val id = xml.getChildValue(ShadowDialActionItem.ID)?.takeIf { it.isNotEmpty() }
                ?: generateSequence { "dialAction${nextId++}" }.first { id -> items.none { it.getChildValue(ShadowDialActionItem.ID) == id } }
            xml.replaceChild(ShadowDialActionItem.ID, id)
            val index = items.indexOfFirst { it.getChildValue(ShadowDialActionItem.ID) == id }
            if (index < 0) items.add(xml) else items[index] = xml
            return id
        }

        /** The stored node of the item [id], or null. */
        @Synchronized
        fun xml(id: String): Xml? = items.firstOrNull { it.getChildValue(ShadowDialActionItem.ID) == id }
    }
}
