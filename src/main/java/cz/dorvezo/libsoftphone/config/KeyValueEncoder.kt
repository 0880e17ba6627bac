package cz.dorvezo.libsoftphone.config

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.encoding.AbstractEncoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

/**
 *  Handles encoding of both individual key values and lists.
 *  Lists are handed to [KeyListEncoder]. Everything else is converted to string.
 */
@OptIn(ExperimentalSerializationApi::class)
internal class KeyValueEncoder : AbstractEncoder() {
    override val serializersModule = EmptySerializersModule()

    var value: String? = null
        private set

    override fun encodeNull() {
        // Null is stored as an empty string, so it cannot be told apart from an encoded empty
        // string.
        setValue("")
    }

    override fun encodeBoolean(value: Boolean) {
        // Booleans become "1" and "0", never "true" or "false".
        setValue(
            if (value)
                "1"
            else
                "0"
        )
    }

    // TODO: Can key values actually be binary data?
    override fun encodeByte(value: Byte): Nothing =
        unsupported(this, "Byte")

    // TODO: Do we need to support this?
    override fun encodeShort(value: Short): Nothing =
        unsupported(this, "Short")

    // TODO: Do we need to support this?
    override fun encodeChar(value: Char): Nothing =
        unsupported(this, "Char")

    override fun encodeInt(value: Int) =
        setValue(value.toString())

    // TODO: Do we need to support this?
    override fun encodeLong(value: Long) =
        setValue(value.toString())

    override fun encodeFloat(value: Float) =
        setValue(value.toString())

    override fun encodeDouble(value: Double) =
        setValue(value.toString())

    override fun encodeString(value: String) =
        setValue(value)

    /**
     * Enums are written by their serial name, not by their ordinal.
     */
    override fun encodeEnum(
        enumDescriptor: SerialDescriptor,
        index: Int
    ) =
        setValue(enumDescriptor.getElementName(index))

    /**
     * See [KeyListEncoder]
     */
    override fun beginStructure(descriptor: SerialDescriptor): CompositeEncoder {
        // Only lists are accepted as structures. Classes, maps and objects are rejected here.
        if (descriptor.kind != StructureKind.LIST)
            unsupported(this, descriptor.kind)

        // The finished list comes back through setValue, so the whole list counts as this key's
        // one value.
        return KeyListEncoder { setValue(it) }
    }

    /**
     * A single encoder holds exactly one value, so a second write of any kind throws. Use a new
     * instance per key.
     */
    private fun setValue(value: String) {
        if (this.value != null)
            throw IllegalStateException("Key value has already been encoded")

        this.value = value
    }
}
