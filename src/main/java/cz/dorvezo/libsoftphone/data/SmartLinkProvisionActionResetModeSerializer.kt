/*
 * Supplies the ResetMode serializer on every call by delegating to the serializer exposed through
 * the enum's companion object.
 */
package cz.dorvezo.libsoftphone.data

import kotlinx.serialization.KSerializer

internal object SmartLinkProvisionActionResetModeSerializer :
  () -> KSerializer<SmartLink.ProvisionAction.ResetMode> {
  override
      fun invoke(): KSerializer<SmartLink.ProvisionAction.ResetMode> =
      SmartLink.ProvisionAction.ResetMode.Companion.serializer()
}
