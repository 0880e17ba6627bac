/*
 * Holds the content lambda that renders the device capability checks screen; the graph builder
 * reads it once and calls it for each route inside its screen wrapper.
 */
package cz.dorvezo.android.reactive.softphone.screen.checks.navigation

import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.softphone.screen.checks.composable.DeviceCapabilityChecksScreenRoute
import cz.dorvezo.android.routes.ReactiveRoutes

internal object ComposableSingletonsDeviceCapabilityChecksGraph {
  /**
   * The route argument is ignored and the screen route is called without arguments, so every
   * DeviceCapabilityChecks route shows the same screen.
   */
  internal var deviceCapabilityChecksContent: @Composable (ReactiveRoutes.DeviceCapabilityChecks) -> Unit =
      @Composable { it: ReactiveRoutes.DeviceCapabilityChecks ->
        DeviceCapabilityChecksScreenRoute()
      }
}
