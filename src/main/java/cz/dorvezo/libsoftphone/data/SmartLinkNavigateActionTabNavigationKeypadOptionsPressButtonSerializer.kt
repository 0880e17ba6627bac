// Uses kotlinx.serialization's published internal enum serializer factory.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package cz.dorvezo.libsoftphone.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

/**
 * Supplies a serializer for the KeypadButton enum. It encodes each constant by its declared name,
 * and each call builds a new serializer.
 */
internal object SmartLinkNavigateActionTabNavigationKeypadOptionsPressButtonSerializer :
  () -> KSerializer<SmartLink.NavigateAction.TabNavigation.KeypadOptions.KeypadButton> {
  override
      /**
       * The string is used as the descriptor's serial name, and the order of values() sets each
       * constant's index. Decoding an unknown button name throws.
       */
      fun invoke(): KSerializer<SmartLink.NavigateAction.TabNavigation.KeypadOptions.KeypadButton>
      = createSimpleEnumSerializer("cz.dorvezo.libsoftphone.data.SmartLink.NavigateAction.TabNavigation.KeypadOptions.KeypadButton",
      SmartLink.NavigateAction.TabNavigation.KeypadOptions.KeypadButton.values())
}
