// Uses kotlinx.serialization's published internal enum serializer factory.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package cz.dorvezo.libsoftphone.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

/**
 * Supplies a serializer for the ResetMode enum, built from its constants. It encodes each constant
 * by its declared name.
 */
internal object SmartLinkProvisionActionResetModeEnumSerializer :
  () -> KSerializer<SmartLink.ProvisionAction.ResetMode> {
  override
      /**
       * The string is the descriptor's serial name, and the order of values() sets each constant's
       * index. Decoding an unknown mode throws.
       */
      fun invoke(): KSerializer<SmartLink.ProvisionAction.ResetMode> =
      createSimpleEnumSerializer("cz.dorvezo.libsoftphone.data.SmartLink.ProvisionAction.ResetMode",
      SmartLink.ProvisionAction.ResetMode.values())
}
