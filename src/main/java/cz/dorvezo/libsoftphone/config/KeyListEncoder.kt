/*
 * Collects the encoded text of each list element and, when the list structure ends, hands the
 * comma-joined result to setValue in one call.
 */
package cz.dorvezo.libsoftphone.config

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.AbstractEncoder
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

@OptIn(ExperimentalSerializationApi::class)
internal class KeyListEncoder(private val setValue: (String) -> Unit) : AbstractEncoder() {
    private val values = mutableListOf<String>()

    override val serializersModule: SerializersModule = EmptySerializersModule()

    /**
     * Returning true writes every element, so each position in the joined string matches its list
     * index.
     */
    override fun encodeElement(descriptor: SerialDescriptor, index: Int): Boolean = true

    override fun <T : Any> encodeNullableSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: SerializationStrategy<T>,
        value: T?,
    ) {
        // A null element gets the same placeholder as a top-level null: "0" for numeric types and
        // empty text otherwise.
        values += if (value == null) {
            serializer.descriptor.nullKeyValue()
        } else {
            KeyStringFormat.encodeToString(serializer, value)
        }
    }

    override fun <T> encodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: SerializationStrategy<T>,
        value: T,
    ) {
        values += KeyStringFormat.encodeToString(serializer, value)
    }

    override fun encodeNull() {
        values += ""
    }

    override fun endStructure(descriptor: SerialDescriptor) {
        // Nothing reaches setValue until the structure closes; for example, [1, 2, 3] arrives as
        // "1,2,3".
        setValue(values.joinToString(","))
    }
}
