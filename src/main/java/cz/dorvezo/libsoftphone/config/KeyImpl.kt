/*
 * Carries the serializer that deserialize and serialize recover by casting the key.
 */
package cz.dorvezo.libsoftphone.config

import kotlinx.serialization.KSerializer

internal class KeyImpl<T>(
    override val name: String,
    val serializer: KSerializer<T>,
) : Key<T>
