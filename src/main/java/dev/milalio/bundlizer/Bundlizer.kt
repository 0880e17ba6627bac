package dev.milalio.bundlizer

import android.os.Bundle

import kotlin.jvm.JvmStatic

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

/**
 * Generates [Bundle]s from [kotlinx.serialization.Serializable] classes and vice-versa.
 *
 * If you do not supply a custom [SerializersModule], [Bundlizer.defaultSerializersModule]
 * is used, which starts out as an empty [SerializersModule].
 */
@PublishedApi
internal object Bundlizer {

    /**
     * Writes are synchronized on the object. The default argument reads this once per call, so a
     * change does not affect a call already in progress.
     */
    var defaultSerializersModule: SerializersModule = EmptySerializersModule
        set(value) {
            synchronized(this) {
                field = value
            }
        }

    /**
     * Creates a new instance of [T] from a [Bundle].
     * @param deserializer The deserialization strategy of [T].
     * @param bundle The source.
     * @param serializersModule The serializers module.
     * @return A new [T] instance initialized from the [bundle].
     */
    @JvmStatic
    fun <T> unbundle(
        deserializer: DeserializationStrategy<out T>,
        bundle: Bundle,
        serializersModule: SerializersModule = Bundlizer.defaultSerializersModule
    ): T {
        // The decoder starts at the top of the bundle with no element index, marked by
        // DECODE_DONE.
        return deserializer.deserialize(
            BundleDecoder(
                bundle = bundle,
                index = CompositeDecoder.DECODE_DONE,
                codingForBundle = true,
                serializersModule = serializersModule,
            )
        )
    }

    /**
     * Generates a [Bundle] from an instance of [T].
     * @param serializer The serialization strategy of [T].
     * @param value The [T] instance to serialize.
     * @param serializersModule The serializers module.
     * @return A [Bundle] containing all properties from [value].
     */
    @JvmStatic
    fun <T> bundle(
        serializer: SerializationStrategy<in T>,
        value: T,
        serializersModule: SerializersModule = Bundlizer.defaultSerializersModule
    ): Bundle {

        // The element count is only a capacity hint. For example, a class with 3 properties gives
        // an initial capacity of 3, and the bundle still grows if more keys are written.
        val bundle = Bundle(serializer.descriptor.elementsCount)

        // The top-level value has no key or index of its own, so its elements are written straight
        // into the bundle.
        serializer.serialize(
            encoder = BundleEncoder(
                bundle = bundle,
                serializedName = null,
                index = null,
                codingForBundle = true,
                serializersModule = serializersModule,
            ),
            value = value
        )

        // The encoder fills this bundle in place, so the same instance comes back filled.
        return bundle
    }
}
