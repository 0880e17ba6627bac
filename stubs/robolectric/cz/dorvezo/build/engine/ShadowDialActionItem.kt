package cz.dorvezo.build.engine

import cz.dorvezo.ali.Xml
import cz.dorvezo.libsoftphone.data.DialAction
import cz.dorvezo.libsoftphone.data.DialActionItem
import cz.dorvezo.libsoftphone.mergeable.MergeableNodeAttributes
import cz.dorvezo.libsoftphone.mergeable.MergeableXml
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): one custom dial action as the engine keeps it - a node whose children are
 * its id, `displayName`, base `action` (a dial action id) and its number rewriting rules (the `rewriting` child,
 * `rule` elements); getters read the children back. A merged XML subtree replaces the child of its root's name.
 */
@Implements(DialActionItem::class)
class ShadowDialActionItem : ShadowMergeableXml() {
    private val item get() = realXml as DialActionItem
    private val xml get() = node(item)

    @Implementation
    fun construct(attributes: MergeableNodeAttributes) {
        val face = newFace(DialActionItem::class.java, Xml(NODE))
        pointerField.setLong(item, pointerField.getLong(face))
    }

    @Implementation
    fun clone(): DialActionItem = newFace(DialActionItem::class.java, EngineAccounts.copy(xml ?: Xml(NODE)))

    @Implementation
    fun getId(): String? = xml?.getChildValue(ID)?.takeIf { it.isNotEmpty() }

    @Implementation
    fun getDisplayName(): String? = xml?.getChildValue(DISPLAY_NAME)

    @Implementation
    fun getAction(): DialAction? = DialAction.from(xml?.getChildValue(ACTION))

    @Implementation
    fun getRewritingXml(): Xml = xml?.children?.firstOrNull { it.name == REWRITING }?.let(EngineAccounts::copy) ?: Xml(REWRITING)

    @Implementation
    override fun mergeValue(xml: Xml, attributes: MergeableNodeAttributes) {
        val node = node(item) ?: return
        node.removeChild(xml.name)
        node.addChild(EngineAccounts.copy(xml))
    }

    companion object {
        const val NODE = "dialAction"
        const val ID = "id"
        private const val DISPLAY_NAME = "displayName"
        private const val ACTION = "action"
        private const val REWRITING = "rewriting"
        private val pointerField by lazy { MergeableXml::class.java.getDeclaredField("mNativePtr").apply { isAccessible = true } }
    }
}
