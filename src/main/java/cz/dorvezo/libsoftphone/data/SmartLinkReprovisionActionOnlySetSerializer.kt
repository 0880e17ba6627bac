// Uses kotlinx.serialization's published internal collection serializers.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package cz.dorvezo.libsoftphone.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.HashSetSerializer

/**
 * Supplies a serializer for a HashSet of Only constants. The element serializer comes from the
 * Only companion object, and each call builds a new set serializer.
 */
internal object SmartLinkReprovisionActionOnlySetSerializer :
  () -> KSerializer<HashSet<SmartLink.ReprovisionAction.Only>> {
  override
      /**
       * HashSetSerializer is declared over Set, so the unchecked cast narrows it to HashSet. That
       * matches the collection it builds when decoding.
       */
      fun invoke(): KSerializer<HashSet<SmartLink.ReprovisionAction.Only>> =
      @Suppress("UNCHECKED_CAST")
      (HashSetSerializer<SmartLink.ReprovisionAction.Only>(
      SmartLink.ReprovisionAction.Only.Companion.serializer()) as KSerializer<HashSet<SmartLink.ReprovisionAction.Only>>)
}
