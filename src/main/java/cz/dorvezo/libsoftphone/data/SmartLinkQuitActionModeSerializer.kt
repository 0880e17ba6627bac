// Uses kotlinx.serialization's published internal enum serializer factory.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package cz.dorvezo.libsoftphone.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

/**
 * Supplies a serializer for the QuitMode enum. Each invoke call builds a new serializer that
 * encodes constants by their declared names.
 */
internal object SmartLinkQuitActionModeSerializer :
  () -> KSerializer<SmartLink.QuitAction.QuitMode> {
  /**
   * The string is the descriptor's serial name, and the order of values() sets each constant's
   * index. An unknown mode fails to decode.
   */
  override fun invoke(): KSerializer<SmartLink.QuitAction.QuitMode> =
      createSimpleEnumSerializer("cz.dorvezo.libsoftphone.data.SmartLink.QuitAction.QuitMode",
      SmartLink.QuitAction.QuitMode.values())
}
