package cz.dorvezo.libsoftphone.config

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.SerializationStrategy

/**
 * Serializes generated key enums and strongly typed data classes to the native Dorvezo
 * `prefkey` string encoding and back.
 *
 * Native Dorvezo keys use a one-level format: list values are represented as
 * comma-separated strings.
 */
internal object KeyStringFormat {
    /**
     * A null value never reaches the serializer. It becomes the descriptor's null marker, for
     * example "0" for Int? and "" for String?.
     */
    fun <T> encodeToString(serializer: SerializationStrategy<T>, value: T?): String {
        if (value == null) {
            return serializer.descriptor.nullKeyValue()
        }

        val encoder = KeyValueEncoder()
        encoder.encodeSerializableValue(serializer, value)
        return encoder.value ?: throw SerializationException(
            "Serializer ${serializer.descriptor.serialName} did not encode a prefkey value"
        )
    }

    /**
     * Nullable serializers call decodeNotNullMark first, so the string is checked against the null
     * marker before it is parsed.
     */
    fun <T> decodeFromString(serializer: KSerializer<T>, value: String): T =
        serializer.deserialize(KeyValueDecoder(value, serializer.descriptor))
}
