/*
 * Builds the polymorphic serializer for the sealed Options type, whose encoded value is either
 * BrowserOptions or KeypadOptions. Each invoke call creates a new SealedClassSerializer, which
 * hands each value to its subclass's own serializer.
 */
package cz.dorvezo.libsoftphone.data

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

@OptIn(InternalSerializationApi::class)
internal object SmartLinkNavigateActionTabNavigationOptionsSerializer :
  () -> KSerializer<SmartLink.NavigateAction.TabNavigation.Options> {
  override
      /**
       * The two arrays pair up by position, so the Nth class is encoded by the Nth serializer. The
       * library rejects arrays of unequal length. A new Options subclass must go into the same
       * slot in both arrays.
       */
      fun invoke(): KSerializer<SmartLink.NavigateAction.TabNavigation.Options> =
      SealedClassSerializer<SmartLink.NavigateAction.TabNavigation.Options>("cz.dorvezo.libsoftphone.data.SmartLink.NavigateAction.TabNavigation.Options", SmartLink.NavigateAction.TabNavigation.Options::class,
      arrayOf(
      SmartLink.NavigateAction.TabNavigation.BrowserOptions::class , SmartLink.NavigateAction.TabNavigation.KeypadOptions::class
      ),
      arrayOf(
      SmartLink.NavigateAction.TabNavigation.BrowserOptions.serializer() , SmartLink.NavigateAction.TabNavigation.KeypadOptions.serializer()
      ))
}
