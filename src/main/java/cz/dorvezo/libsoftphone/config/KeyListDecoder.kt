/*
 * Decodes the comma-split pieces of a prefkey into list elements, one element per piece, each read
 * by its own KeyValueDecoder.
 */
package cz.dorvezo.libsoftphone.config

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.AbstractDecoder
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

@OptIn(ExperimentalSerializationApi::class)
internal class KeyListDecoder(
    private val values: List<String>,
) : AbstractDecoder() {
    private var index = 0

    override val serializersModule: SerializersModule = EmptySerializersModule()

    /**
     * Sequential mode lets the collection serializer take the size from decodeCollectionSize and
     * read indexes in order.
     */
    override fun decodeSequentially(): Boolean = true

    override fun decodeCollectionSize(descriptor: SerialDescriptor): Int = values.size

    override fun decodeElementIndex(descriptor: SerialDescriptor): Int {
        if (index >= values.size) return CompositeDecoder.DECODE_DONE
        return index++
    }

    /**
     * Passing the element's own descriptor applies its nullability rules, so "" in a List<Int?>
     * becomes null.
     */
    override fun <T> decodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: DeserializationStrategy<T>,
        previousValue: T?,
    ): T = deserializer.deserialize(KeyValueDecoder(values[index], deserializer.descriptor))
}
