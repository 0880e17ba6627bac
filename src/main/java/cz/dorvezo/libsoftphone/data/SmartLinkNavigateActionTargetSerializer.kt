/*
 * Builds the polymorphic serializer for the sealed navigation Target, which can be an external, a
 * settings or a tab navigation. Each invoke call creates a new SealedClassSerializer that routes
 * each value to its subclass's serializer.
 */
package cz.dorvezo.libsoftphone.data

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

@OptIn(InternalSerializationApi::class)
internal object SmartLinkNavigateActionTargetSerializer :
  () -> KSerializer<SmartLink.NavigateAction.Target> {
  /**
   * The classes and serializers match by index, so the order must stay the same in both arrays.
   * Encoding an instance of a Target subclass that is not listed here fails.
   */
  override fun invoke(): KSerializer<SmartLink.NavigateAction.Target> =
      SealedClassSerializer<SmartLink.NavigateAction.Target>("cz.dorvezo.libsoftphone.data.SmartLink.NavigateAction.Target", SmartLink.NavigateAction.Target::class,
      arrayOf(
      SmartLink.NavigateAction.ExternalNavigation::class , SmartLink.NavigateAction.SettingsNavigation::class , SmartLink.NavigateAction.TabNavigation::class
      ),
      arrayOf(
      SmartLink.NavigateAction.ExternalNavigation.serializer() , SmartLink.NavigateAction.SettingsNavigation.serializer() , SmartLink.NavigateAction.TabNavigation.serializer()
      ))
}
