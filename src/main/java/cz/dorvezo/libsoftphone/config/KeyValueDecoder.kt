/*
 * Decodes one prefkey string into a value. Primitives parse the string directly, enums match it by
 * serial name, and a list descriptor passes the comma-split pieces to KeyListDecoder. Objects,
 * maps, Byte, Short and Char throw SerializationException.
 */
package cz.dorvezo.libsoftphone.config

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.encoding.AbstractDecoder
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

@OptIn(ExperimentalSerializationApi::class)
internal class KeyValueDecoder(
    private val value: String,
    private val descriptor: SerialDescriptor? = null,
) : AbstractDecoder() {
    override val serializersModule: SerializersModule = EmptySerializersModule()

    /**
     * Without a descriptor nothing counts as null; with one, isNullKeyValue decides, so "" for a
     * nullable String reads as null.
     */
    override fun decodeNotNullMark(): Boolean = descriptor?.isNullKeyValue(value) != true

    override fun decodeElementIndex(descriptor: SerialDescriptor): Int = unsupported(this, descriptor.kind)

    /**
     * Booleans are stored only as "1" or "0"; text such as "true" is rejected.
     */
    override fun decodeBoolean(): Boolean = when (value) {
        "1" -> true
        "0" -> false
        else -> throw SerializationException("Invalid key boolean value: $value")
    }

    override fun decodeByte(): Byte = unsupported(this, "Byte")

    override fun decodeShort(): Short = unsupported(this, "Short")

    override fun decodeChar(): Char = unsupported(this, "Char")

    /**
     * Bad numeric text throws NumberFormatException, which deserialize catches and turns into
     * null.
     */
    override fun decodeInt(): Int = value.toInt()

    override fun decodeLong(): Long = value.toLong()

    override fun decodeFloat(): Float = value.toFloat()

    override fun decodeDouble(): Double = value.toDouble()

    override fun decodeString(): String = value

    /**
     * The value must equal an element's serial name exactly, with no trimming and no case folding.
     */
    override fun decodeEnum(enumDescriptor: SerialDescriptor): Int {
        return enumDescriptor.getElementIndex(value).also { index ->
            if (index == CompositeDecoder.UNKNOWN_NAME) {
                throw SerializationException(
                    "Invalid ${enumDescriptor.serialName} enum value: $value"
                )
            }
        }
    }

    override fun beginStructure(descriptor: SerialDescriptor): CompositeDecoder = when (descriptor.kind) {
        StructureKind.LIST -> KeyListDecoder(value.splitCommaSeparatedKeyValues())
        else -> unsupported(this, descriptor.kind)
    }
}
