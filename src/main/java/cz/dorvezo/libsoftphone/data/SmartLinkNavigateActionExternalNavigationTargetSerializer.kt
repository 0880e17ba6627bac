// Uses kotlinx.serialization's published internal enum serializer factory.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package cz.dorvezo.libsoftphone.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

/**
 * Supplies a serializer for the ExternalTarget enum. The serializer writes each constant by its
 * declared name and reads it back from that name.
 */
internal object SmartLinkNavigateActionExternalNavigationTargetSerializer :
  () -> KSerializer<SmartLink.NavigateAction.ExternalNavigation.ExternalTarget> {
  override
      /**
       * The string becomes the descriptor's serial name. The order of values() fixes each
       * constant's element index. Decoding a name that is not among these constants throws.
       */
      fun invoke(): KSerializer<SmartLink.NavigateAction.ExternalNavigation.ExternalTarget> =
      createSimpleEnumSerializer("cz.dorvezo.libsoftphone.data.SmartLink.NavigateAction.ExternalNavigation.ExternalTarget",
      SmartLink.NavigateAction.ExternalNavigation.ExternalTarget.values())
}
