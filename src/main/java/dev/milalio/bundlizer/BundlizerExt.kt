package dev.milalio.bundlizer

import android.os.Bundle
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.modules.SerializersModule

/**
 * Generates a [Bundle] from [value] with its [serializer]; see [Bundlizer.bundle].
 */
fun <T> bundle(
    serializer: SerializationStrategy<in T>,
    value: T,
    serializersModule: SerializersModule = Bundlizer.defaultSerializersModule,
): Bundle = Bundlizer.bundle(serializer, value, serializersModule)

/**
 * Creates a new [T] from a [bundle] made by [bundle]; see [Bundlizer.unbundle].
 */
fun <T> unbundle(
    deserializer: DeserializationStrategy<out T>,
    bundle: Bundle,
    serializersModule: SerializersModule = Bundlizer.defaultSerializersModule,
): T = Bundlizer.unbundle(deserializer, bundle, serializersModule)
