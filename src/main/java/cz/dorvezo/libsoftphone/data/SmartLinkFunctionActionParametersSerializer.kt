// Uses kotlinx.serialization's published internal collection serializers.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package cz.dorvezo.libsoftphone.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.HashMapSerializer

/**
 * Supplies a serializer for a HashMap whose keys and values are both strings. Each invoke call
 * builds a new serializer instance.
 */
internal object SmartLinkFunctionActionParametersSerializer :
  () -> KSerializer<HashMap<String, String>> {
  /**
   * HashMapSerializer is declared over Map, so the unchecked cast narrows it to HashMap. Decoding
   * builds a HashMap, so the cast matches the decoded value.
   */
  @OptIn(kotlinx.serialization.InternalSerializationApi::class)
  @Suppress("UNCHECKED_CAST")
  override fun invoke(): KSerializer<HashMap<String, String>> = (HashMapSerializer(
      String.serializer(), String.serializer())) as KSerializer<HashMap<String, String>>
}
