// Uses kotlinx.serialization's published internal enum serializer factory.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package cz.dorvezo.libsoftphone.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

/**
 * Supplies a serializer for the Only enum. It encodes each constant by its declared name, and each
 * call builds a new serializer.
 */
internal object SmartLinkReprovisionActionOnlyEnumSerializer :
  () -> KSerializer<SmartLink.ReprovisionAction.Only> {
  override
      /**
       * The string is the descriptor's serial name, and the order of values() sets each constant's
       * index. Decoding a name outside these constants throws.
       */
      fun invoke(): KSerializer<SmartLink.ReprovisionAction.Only> =
      createSimpleEnumSerializer("cz.dorvezo.libsoftphone.data.SmartLink.ReprovisionAction.Only",
      SmartLink.ReprovisionAction.Only.values())
}
