// Uses kotlinx.serialization's published internal collection serializers.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package cz.dorvezo.libsoftphone.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.ArrayListSerializer

/**
 * Supplies a serializer for an ArrayList of strings. Because invoke caches nothing, each call
 * builds a new serializer instance.
 */
internal object SmartLinkBalanceUpdateActionAccountsSerializer :
  () -> KSerializer<ArrayList<String>> {
  /**
   * ArrayListSerializer is declared over List, so the unchecked cast narrows it to ArrayList.
   * Decoding fills an ArrayList, so the narrowed type matches the value that comes back.
   */
  @OptIn(kotlinx.serialization.InternalSerializationApi::class)
  @Suppress("UNCHECKED_CAST")
  override fun invoke(): KSerializer<ArrayList<String>> = (ArrayListSerializer(
      String.serializer()
  )) as KSerializer<ArrayList<String>>
}
