// Uses kotlinx.serialization's published internal enum serializer factory.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package cz.dorvezo.libsoftphone.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

/**
 * Supplies a serializer for the keypad InputMode enum. It encodes each constant by its declared
 * name, and each call builds a new serializer.
 */
internal object SmartLinkNavigateActionTabNavigationKeypadOptionsKeypadInputModeSerializer
    : () -> KSerializer<SmartLink.NavigateAction.TabNavigation.KeypadOptions.InputMode> {
  override
      // The first argument is the descriptor's serial name, and the order of values() sets each
      // constant's index. An input that matches no constant fails to decode.
      fun invoke(): KSerializer<SmartLink.NavigateAction.TabNavigation.KeypadOptions.InputMode> =
      createSimpleEnumSerializer("cz.dorvezo.libsoftphone.data.SmartLink.NavigateAction.TabNavigation.KeypadOptions.InputMode",
      SmartLink.NavigateAction.TabNavigation.KeypadOptions.InputMode.values())
}
