package cz.dorvezo.build.engine

import cz.dorvezo.ali.Xml
import cz.dorvezo.libsoftphone.mergeable.MergeableNodeAttributes
import cz.dorvezo.libsoftphone.mergeable.MergeableXml
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import java.util.concurrent.atomic.AtomicLong

/**
 * Engine stand-in (a Robolectric shadow): a mergeable node held by the engine. The face's native pointer names the
 * engine's copy of the node (an [Xml]); merged values replace the children of the same name, and toXml answers a copy.
 */
@Implements(MergeableXml::class)
open class ShadowMergeableXml {
    @RealObject lateinit var realXml: MergeableXml

    @Implementation
    fun mergeValue(key: String, value: String?, attributes: MergeableNodeAttributes) {
        val node = node(realXml) ?: return
        if (value == null) node.removeChild(key) else node.replaceChild(key, value)
    }

    @Implementation
    open fun mergeValue(xml: Xml, attributes: MergeableNodeAttributes) {
        val node = node(realXml) ?: return
        for (child in xml.children) {
            node.removeChild(child.name)
            node.addChild(EngineAccounts.copy(child))
        }
    }

    @Implementation
    fun toXml(): Xml = node(realXml)?.let(EngineAccounts::copy) ?: Xml("node")

    companion object {
        private val nodes = HashMap<Long, Xml>()
        private val nextPointer = AtomicLong(1)
        private val pointerField by lazy {
            MergeableXml::class.java.getDeclaredField("mNativePtr").apply { isAccessible = true }
        }

        /** A new face of [cls] over the engine node [xml]. */
        fun <T : MergeableXml> newFace(cls: Class<T>, xml: Xml): T {
            val face = cls.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            val pointer = nextPointer.getAndIncrement()
            synchronized(nodes) { nodes[pointer] = xml }
            pointerField.setLong(face, pointer)
            return face
        }

        /** The engine node behind a face, or null for a face the engine never handed out (or one closed). */
        fun node(face: MergeableXml): Xml? = synchronized(nodes) { nodes[pointerField.getLong(face)] }

        fun release(face: MergeableXml) {
            synchronized(nodes) { nodes.remove(pointerField.getLong(face)) }
            pointerField.setLong(face, 0)
        }
    }
}
