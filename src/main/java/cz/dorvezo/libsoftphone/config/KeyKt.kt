/*
 * Builds typed config keys and converts their values to and from prefkey strings through
 * KeyStringFormat. It also holds helpers that the list encoder and the value and list decoders
 * share: comma splitting, the null placeholder and the throw-on-unsupported calls. A key must come
 * from createKey, because both conversion functions cast to KeyImpl to get its serializer.
 */
@file:JvmName("KeyKt")

package cz.dorvezo.libsoftphone.config

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.serializer

inline fun <reified T : Any> createKey(name: String): Key<T> =
    createKey(name = name, serializer = serializer<T>())

/**
 * Creates a typed Dorvezo native config key.
 * Intended for internal and generator code only and requires the explicit serializer.
 */
fun <T> createKey(name: String, serializer: KSerializer<T>): Key<T> =
    KeyImpl(name = name, serializer = serializer)

/**
 * Keys not built by createKey are rejected outright, not returned as null.
 */
fun <T> Key<T>.deserialize(str: String): T? {
    val keyImpl = this as? KeyImpl<T>
        ?: throw IllegalArgumentException("Unsupported key type")
    return try {
        KeyStringFormat.decodeFromString(keyImpl.serializer, str)
    } catch (_: IllegalArgumentException) {
        null
    }
}

fun <T> Key<T>.serialize(value: T): String {
    val keyImpl = this as? KeyImpl<T>
        ?: throw IllegalArgumentException("Unsupported key type")
    return KeyStringFormat.encodeToString(keyImpl.serializer, value)
}

/**
 * Splits on every comma with no trimming or escaping and keeps empty parts: "a,,b" gives [a, "",
 * b] and "," gives ["", ""]. An empty string gives no elements rather than one empty element.
 */
internal fun String.splitCommaSeparatedKeyValues(): List<String> {
    if (isEmpty()) return emptyList()
    val values = mutableListOf<String>()
    var start = 0
    for (i in indices) {
        if (this[i] == ',') {
            values += substring(start, i)
            start = i + 1
        }
    }
    values += substring(start, length)
    return values
}

/**
 * This is the text written for a null value: "0" for the six numeric kinds and an empty string for
 * everything else.
 */
internal fun SerialDescriptor.nullKeyValue(): String =
    when {
        isNumber(kind) -> "0"
        else -> ""
    }

private fun isNumber(kind: SerialKind): Boolean =
    kind == PrimitiveKind.BYTE ||
        kind == PrimitiveKind.SHORT ||
        kind == PrimitiveKind.INT ||
        kind == PrimitiveKind.LONG ||
        kind == PrimitiveKind.FLOAT ||
        kind == PrimitiveKind.DOUBLE

/**
 * A non-nullable descriptor never reads as null, so "0" for Int decodes as zero. For a nullable
 * number, both "" and "0" count as null, so Int? read from "0" comes back null.
 */
internal fun SerialDescriptor.isNullKeyValue(value: String): Boolean =
    when {
        !isNullable -> false
        isNumber(kind) -> value.isEmpty() || value == nullKeyValue()
        else -> value == nullKeyValue()
    }

/**
 * Both overloads always throw; the encoder or decoder argument only chooses the message wording.
 */
internal fun unsupported(encoder: Encoder, type: Any): Nothing =
    throw SerializationException("Key serialization does not support $type")

internal fun unsupported(decoder: Decoder, type: Any): Nothing =
    throw SerializationException("Key deserialization does not support $type")
