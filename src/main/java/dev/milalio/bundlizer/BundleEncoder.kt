package dev.milalio.bundlizer

import android.os.Bundle
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.encoding.AbstractEncoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.modules.SerializersModule

/**
 * Writes a serializable value into [bundle] (layout described in [BundleCoding]).
 *
 * @param bundle the bundle values are written into
 * @param serializedName the key a non-structure value is written under; null uses
 *        [BundleCoding.VALUE_KEY]
 * @param index the element index of that value in its parent, if any
 * @param codingForBundle true when the next structure is written into [bundle] itself (the
 *        top-level value); nested structures always get a Bundle of their own under their key
 */
@OptIn(ExperimentalSerializationApi::class)
internal class BundleEncoder(
    private val bundle: Bundle,
    private val serializedName: String?,
    private val index: Int?,
    private var codingForBundle: Boolean,
    override val serializersModule: SerializersModule,
) : AbstractEncoder() {

    private var currentKey: String? = serializedName ?: index?.toString()
    private var elementCount = 0

    private fun key(): String = currentKey ?: BundleCoding.VALUE_KEY

    override fun encodeElement(descriptor: SerialDescriptor, index: Int): Boolean {
        currentKey = when (descriptor.kind) {
            StructureKind.LIST, StructureKind.MAP -> {
                elementCount = maxOf(elementCount, index + 1)
                index.toString()
            }
            else -> descriptor.getElementName(index)
        }
        return true
    }

    override fun beginStructure(descriptor: SerialDescriptor): CompositeEncoder {
        if (codingForBundle) {
            codingForBundle = false
            return this
        }
        val child = Bundle(descriptor.elementsCount)
        val key = key()
        bundle.putBundle(key, child)
        return BundleEncoder(
            bundle = child,
            serializedName = null,
            index = null,
            codingForBundle = false,
            serializersModule = serializersModule,
        )
    }

    override fun endStructure(descriptor: SerialDescriptor) {
        if (descriptor.kind == StructureKind.LIST || descriptor.kind == StructureKind.MAP) {
            bundle.putInt(BundleCoding.SIZE_KEY, elementCount)
        }
    }

    override fun encodeNull() {
        bundle.putString(key(), null)
    }

    override fun encodeBoolean(value: Boolean) = bundle.putBoolean(key(), value)

    override fun encodeByte(value: Byte) = bundle.putByte(key(), value)

    override fun encodeShort(value: Short) = bundle.putShort(key(), value)

    override fun encodeInt(value: Int) = bundle.putInt(key(), value)

    override fun encodeLong(value: Long) = bundle.putLong(key(), value)

    override fun encodeFloat(value: Float) = bundle.putFloat(key(), value)

    override fun encodeDouble(value: Double) = bundle.putDouble(key(), value)

    override fun encodeChar(value: Char) = bundle.putChar(key(), value)

    override fun encodeString(value: String) = bundle.putString(key(), value)

    override fun encodeEnum(enumDescriptor: SerialDescriptor, index: Int) =
        bundle.putString(key(), enumDescriptor.getElementName(index))
}
