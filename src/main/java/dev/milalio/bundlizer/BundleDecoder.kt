package dev.milalio.bundlizer

import android.os.Bundle
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.encoding.AbstractDecoder
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.modules.SerializersModule

/**
 * Reads a value written by [BundleEncoder] from [bundle] (layout described in [BundleCoding]).
 *
 * @param bundle the bundle values are read from
 * @param index the element index of the value read, or [CompositeDecoder.DECODE_DONE] when it is
 *        not an element of a structure (the top-level value)
 * @param codingForBundle true when the next structure is read from [bundle] itself (the
 *        top-level value); nested structures are read from the Bundle under their key
 */
@OptIn(ExperimentalSerializationApi::class)
internal class BundleDecoder(
    private val bundle: Bundle,
    private val index: Int,
    private var codingForBundle: Boolean,
    override val serializersModule: SerializersModule,
) : AbstractDecoder() {

    private var currentKey: String? = index.takeIf { it >= 0 }?.toString()
    private var nextElement = 0

    private fun key(): String = currentKey ?: BundleCoding.VALUE_KEY

    /**
     * Collections give their elements in order up to the stored count. Classes give, in
     * declaration order, only the elements present in the bundle, so missing optional properties
     * keep their defaults.
     */
    override fun decodeElementIndex(descriptor: SerialDescriptor): Int {
        when (descriptor.kind) {
            StructureKind.LIST, StructureKind.MAP -> {
                val size = bundle.getInt(BundleCoding.SIZE_KEY, 0)
                if (nextElement >= size) return CompositeDecoder.DECODE_DONE
                currentKey = nextElement.toString()
                return nextElement++
            }
            else -> {
                while (nextElement < descriptor.elementsCount) {
                    val elementIndex = nextElement++
                    val name = descriptor.getElementName(elementIndex)
                    if (bundle.containsKey(name)) {
                        currentKey = name
                        return elementIndex
                    }
                }
                return CompositeDecoder.DECODE_DONE
            }
        }
    }

    override fun beginStructure(descriptor: SerialDescriptor): CompositeDecoder {
        if (codingForBundle) {
            codingForBundle = false
            return this
        }
        val key = key()
        val child = bundle.getBundle(key)
            ?: throw SerializationException("No bundle for '${descriptor.serialName}' under key '$key'")
        return BundleDecoder(
            bundle = child,
            index = CompositeDecoder.DECODE_DONE,
            codingForBundle = false,
            serializersModule = serializersModule,
        )
    }

    @Suppress("DEPRECATION")
    override fun decodeNotNullMark(): Boolean = bundle.get(key()) != null

    override fun decodeNull(): Nothing? = null

    override fun decodeBoolean(): Boolean = bundle.getBoolean(key())

    override fun decodeByte(): Byte = bundle.getByte(key())

    override fun decodeShort(): Short = bundle.getShort(key())

    override fun decodeInt(): Int = bundle.getInt(key())

    override fun decodeLong(): Long = bundle.getLong(key())

    override fun decodeFloat(): Float = bundle.getFloat(key())

    override fun decodeDouble(): Double = bundle.getDouble(key())

    override fun decodeChar(): Char = bundle.getChar(key())

    override fun decodeString(): String {
        val key = key()
        return bundle.getString(key) ?: throw SerializationException("No string under key '$key'")
    }

    override fun decodeEnum(enumDescriptor: SerialDescriptor): Int {
        val name = decodeString()
        val elementIndex = enumDescriptor.getElementIndex(name)
        if (elementIndex == CompositeDecoder.UNKNOWN_NAME) {
            throw SerializationException("'$name' is not a value of ${enumDescriptor.serialName}")
        }
        return elementIndex
    }
}
